/*
 * Gives each test the whole app on loopback. start points the app's SSDP search at the
 * StandInDevice socket through a system property and launches the app through Start. It then polls
 * the real ListView until every device has a row and every link-mode device has a status. The
 * helpers read text straight from the visible ListView children. stopApp tears down in a fixed
 * order and resets the app's static state, so one test never sees another's rows, sort or devices.
 */
package jp.co.telrizo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.telrizo.Locate.R;
import jp.co.telrizo.model.DeviceListManager;
import jp.co.telrizo.view.ListAdapter;
import jp.co.telrizo.view.MainActivity;
import jp.co.telrizo.view.SortView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInDevice;

/**
 * Starts the app as Start does, against stand-in devices on loopback, and ends it after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * The app (through ssdp.address) and StandInDevice both use this address, so the app's search
	 * reaches the StandInDevice socket.
	 */
	protected static final String SSDP = "127.0.0.1:19001";
	/** Mercury: Primary; Apollo: Extension; Zephyr: no link mode, no presentationURL; Kepler: bad answers. */
	protected static final String[] DEVICES = {
			"127.0.0.2,Mercury,AT-300,1,0,yes", "127.0.0.3,Apollo,AT-100,2,0,yes",
			"127.0.0.4,Zephyr,AT-200,none,0,no", "127.0.0.5,Kepler,AT-400,x,1,yes" };

	protected StandInDevice standIn;
	protected ActivityController<MainActivity> controller;

	/** Starts the app and waits for the rows and their link status. */
	protected MainActivity start(String... devices) throws Exception {
		System.setProperty("ssdp.address", SSDP);
		standIn = new StandInDevice(SSDP, devices);
		controller = Start.launch();
		// Waits for the first request, so the timing below is measured from the search and not
		// from launch.
		waitFor(() -> !standIn.requests.isEmpty());
		long searched = System.currentTimeMillis();
		long linkModes = Arrays.stream(devices).filter(d -> !d.matches(".*,(none|0),\\d+,\\w+$")).count();
		// Kepler's "x" ends as "unknown", not "-", which is why it counts as a link-mode device
		// here.
		waitFor(() -> names().size() == devices.length && linkStatuses().stream().filter(s -> !s.equals("-")).count() == linkModes);
		// The search ends, redraws the list and takes a new one a second after it was sent.
		Start.idle(Math.max(300, 1300 - (System.currentTimeMillis() - searched)));
		return controller.get();
	}

	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 polls of about 10 ms each give roughly five seconds before the test fails.
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Start.idle(10);
		}
		fail("Timed out");
	}

	protected ListView listView() {
		return controller.get().findViewById(R.id.ListView);
	}

	protected List<View> rows() {
		List<View> rows = new ArrayList<View>();
		ListView listView = listView();
		for (int i = 0; i < listView.getChildCount(); i++) {
			rows.add(listView.getChildAt(i));
		}
		return rows;
	}

	protected List<String> column(int id) {
		List<String> texts = new ArrayList<String>();
		for (View row : rows()) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	protected List<String> names() {
		return column(R.id.data_name);
	}

	protected List<String> linkStatuses() {
		return column(R.id.data_linkstatus);
	}

	protected View row(String name) {
		// indexOf gives -1 for a name that is not shown, so get throws instead of returning null.
		return rows().get(names().indexOf(name));
	}

	protected static int imageOf(View view) {
		Drawable drawable = ((ImageView) view).getDrawable();
		// Returns the resource id the drawable was made from, so callers can compare it with
		// R.drawable constants.
		return shadowOf(drawable).getCreatedFromResId();
	}

	@After
	public void stopApp() throws InterruptedException {
		if (controller != null) {
			// Lets the tasks still running end before the next test's activity observes them.
			controller.pause();
			Start.idle(1200);
			// The activity is stopped and destroyed first, and then the service's onDestroy is
			// called by hand, because Start.launch set the service up directly.
			controller.stop().destroy();
			Start.service.onDestroy();
		}
		if (standIn != null) {
			standIn.close();
		}
		// The app keeps its lists and sort state in static fields, which outlive a test here.
		new ListAdapter(RuntimeEnvironment.getApplication()).setAdapterList(new ArrayList<>());
		DeviceListManager.getInstance().clear();
		SortView.setCurrentField(0);
		SortView.setCurrentType(0);
	}
}
