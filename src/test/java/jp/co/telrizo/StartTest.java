/*
 * Checks what the first screen shows after discovery, on a phone and, through the sw600dp
 * qualifier, on a tablet. It expects rows in answer order with their model and address, and a
 * single M-SEARCH for the ATCUDevice type. Text sizes tell which layout set was loaded.
 */
package jp.co.telrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;
import android.widget.TextView;

import java.util.Arrays;

import jp.co.telrizo.Locate.R;
import jp.co.telrizo.view.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The start, the layouts and the discovered rows. */
public class StartTest extends AppTestCase {

	@Test
	public void phoneListsEachAnsweringDevice() throws Exception {
		MainActivity activity = start(DEVICES[0], DEVICES[1]);
		assertEquals(Arrays.asList("Mercury", "Apollo"), names());
		assertEquals(Arrays.asList("AT-300", "AT-100"), column(R.id.data_model));
		assertEquals(Arrays.asList("127.0.0.2", "127.0.0.3"), column(R.id.data_ipaddress));
		// Exactly one search for the device type shows that the start did not search twice.
		assertEquals(1, standIn.requests.stream().filter(r -> r.startsWith("M-SEARCH urn:schemas-upnp-org:device:ATCUDevice:1")).count());
		assertTextSize(activity, 12);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void tabletUsesTheTabletLayouts() throws Exception {
		MainActivity activity = start(DEVICES[0]);
		assertEquals(Arrays.asList("Mercury"), names());
		assertTextSize(activity, 18);
	}

	/** The tablet layouts have 18sp text, the phone layouts 12sp, in the header and the rows. */
	private void assertTextSize(MainActivity activity, float sp) {
		// Converts sp with the emulated display's metrics, so the check holds at any density; at
		// density 2 with font scale 1, 12 sp is 24 px.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, activity.getResources().getDisplayMetrics());
		assertEquals(px, ((TextView) activity.findViewById(R.id.col_name)).getTextSize(), 0.01);
		assertEquals(px, ((TextView) rows().get(0).findViewById(R.id.data_name)).getTextSize(), 0.01);
		// Rules out both sizes being 0, which would otherwise pass the two checks above.
		assertTrue(px > 0);
	}
}
