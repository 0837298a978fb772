/*
 * Drives each user job through the real MainActivity and checks both the screen and the request
 * log of StandInDevice. The checks cover which devices are asked for link status, LED images
 * during identify, error dialogs, browser intents, sort order and icons, refresh and scroll,
 * recreation, and DeviceListManager's answers. Each test starts only the DEVICES entries it needs,
 * so row positions and counts follow from that choice. Waits poll the looper instead of sleeping
 * wherever possible.
 */
package jp.co.telrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import jp.co.telrizo.Locate.R;
import jp.co.telrizo.controller.IdentifyBtnControl;
import jp.co.telrizo.model.DeviceEx;
import jp.co.telrizo.model.DeviceListManager;
import jp.co.telrizo.view.MainActivity;
import jp.co.telrizo.view.SortView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInDevice;

/** Each job after the start, through MainActivity against the stand-in devices. */
public class JobsTest extends AppTestCase {

	@Test
	public void linkStatusIsAskedOnlyOfDevicesInLinkMode() throws Exception {
		start(DEVICES);
		// Rows keep discovery order: Mercury, Apollo, Zephyr, Kepler. Zephyr has no linkmode
		// element, so it shows "-", and Kepler's "x" answer maps to "unknown".
		assertEquals(Arrays.asList("Primary", "Extension", "-", "unknown"), linkStatuses());
		// Zephyr's descriptor has no linkmode element, so the app must never send it a status
		// query.
		assertFalse(standIn.requests.contains("127.0.0.4 /cgi-bin/appcmd/status?type=linkmode"));
		View extension = row("Apollo");
		assertEquals(R.drawable.btn_led_slave, imageOf(extension.findViewById(R.id.data_identity_btn)));
		// >>> 24 takes the alpha byte of the ARGB color. 40 out of 255 means an Extension row's
		// name is drawn faded.
		assertEquals(40, ((TextView) extension.findViewById(R.id.data_name)).getCurrentTextColor() >>> 24);
	}

	@Test
	public void identifyBlinksTheLedAndEndsAtRest() throws Exception {
		start(DEVICES[0]);
		View led = row("Mercury").findViewById(R.id.data_identity_btn);
		// Mercury's identify rcode is 0, so the request succeeds and the LED starts blinking.
		led.performClick();
		waitFor(() -> imageOf(led) == R.drawable.btn_led_on);
		assertTrue(standIn.requests.contains("127.0.0.2 /cgi-bin/appcmd/identify"));
		// Position 0 is Mercury's row, since only one device was started.
		waitFor(() -> !new IdentifyBtnControl().getIdentifyOn(0));
		assertEquals(R.drawable.btn_led_off, imageOf(led));
		// A successful identify shows no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void identifyFailureShowsTheDialog() throws Exception {
		// Kepler answers rcode 1. Zephyr answers rcode 0, yet the second check expects the same
		// failure dialog for it too.
		MainActivity activity = start(DEVICES[2], DEVICES[3]);
		row("Kepler").findViewById(R.id.data_identity_btn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertDialog(activity, R.string.msg_failed_send_identify);
		// Keeps the first dialog, so the wait below can tell a newly made dialog from the one
		// already shown.
		AlertDialog answered = ShadowAlertDialog.getLatestAlertDialog();
		row("Zephyr").findViewById(R.id.data_identity_btn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != answered);
		assertDialog(activity, R.string.msg_failed_send_identify);
	}

	@Test
	public void rowAndArrowOpenTheDevicePage() throws Exception {
		MainActivity activity = start(DEVICES[0], DEVICES[1], DEVICES[2]);
		row("Mercury").performClick();
		assertEquals("http://127.0.0.2", browsed(activity));
		// The arrow is tapped with real touch events rather than performClick, so its touch
		// handling is what gets exercised.
		tap(row("Mercury").findViewById(R.id.data_right_arrow));
		assertEquals("http://127.0.0.2", browsed(activity));
		// Each open started exactly one activity, and nothing is left queued.
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Apollo is an Extension row, so neither its click nor its arrow starts an activity.
		row("Apollo").performClick();
		tap(row("Apollo").findViewById(R.id.data_right_arrow));
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Zephyr has no presentationURL, so its click starts nothing, and a dialog appears once
		// the looper runs.
		row("Zephyr").performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		Start.idle(50);
		assertDialog(activity, R.string.msg_no_presentationURL);
	}

	/** Touches the view as a finger taps: down, then up. */
	private static void tap(View view) {
		// Both events share the same down time, and the up follows 50 ms later at the same point
		// (1,1) inside the view. That is well short of a long press, so it counts as a tap.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static String browsed(MainActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// A missing intent makes getAction throw NullPointerException, so the test fails here.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	private static void assertDialog(MainActivity activity, int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Every dialog checked here is titled with the app name and has an OK positive button.
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void headersAndSortButtonsSortTheRows() throws Exception {
		MainActivity activity = start(DEVICES);
		// The first header click sorts the name column ascending.
		activity.findViewById(R.id.col_name).performClick();
		Start.idle(50);
		assertEquals(Arrays.asList("Apollo", "Kepler", "Mercury", "Zephyr"), names());
		// The name sort button flips the same column to descending.
		activity.findViewById(R.id.sort_btn_name).performClick();
		Start.idle(50);
		assertEquals(Arrays.asList("Zephyr", "Mercury", "Kepler", "Apollo"), names());
		// Choosing another column starts it over in ascending order, AT-100 to AT-400.
		activity.findViewById(R.id.sort_btn_model).performClick();
		Start.idle(50);
		assertEquals(Arrays.asList("AT-100", "AT-200", "AT-300", "AT-400"), column(R.id.data_model));
		// Two clicks give descending order by IP text. Zephyr's address is empty, the smallest
		// text, so it comes last.
		activity.findViewById(R.id.col_ipaddress).performClick();
		activity.findViewById(R.id.col_ipaddress).performClick();
		Start.idle(50);
		assertEquals(Arrays.asList("127.0.0.5", "127.0.0.3", "127.0.0.2", ""), column(R.id.data_ipaddress));
		// Link status sorts as text: "-", then "Extension", "Primary", "unknown".
		activity.findViewById(R.id.col_linkstatus).performClick();
		Start.idle(50);
		assertEquals(Arrays.asList("-", "Extension", "Primary", "unknown"), linkStatuses());
		assertEquals(R.drawable.icon_sort_descending, imageOf(activity.findViewById(R.id.sort_btn_linkstatus)));
		// Every other column's sort button goes back to the none icon once a different column is
		// chosen.
		for (int id : new int[] { R.id.sort_btn_name, R.id.sort_btn_model, R.id.sort_btn_ipaddress }) {
			assertEquals(R.drawable.icon_sort_none, imageOf(activity.findViewById(id)));
		}
	}

	@Test
	public void refreshStopsBlinkingAndSearchesAgain() throws Exception {
		MainActivity activity = start(DEVICES[0], DEVICES[1]);
		View led = row("Mercury").findViewById(R.id.data_identity_btn);
		led.performClick();
		waitFor(() -> imageOf(led) == R.drawable.btn_led_on);
		// Refresh first empties the list and then fills it again with both devices.
		activity.findViewById(R.id.refreshButton).performClick();
		waitFor(() -> rows().isEmpty());
		waitFor(() -> rows().size() == 2);
		// One M-SEARCH came from the start and one from the refresh.
		assertEquals(2, standIn.requests.stream().filter(r -> r.startsWith("M-SEARCH")).count());
		// The blink that was running when refresh was pressed ends, and the new Mercury row shows
		// its LED off.
		waitFor(() -> !new IdentifyBtnControl().getIdentifyOn(0));
		assertEquals(R.drawable.btn_led_off, imageOf(row("Mercury").findViewById(R.id.data_identity_btn)));
		// The answers come in before the list is redrawn: one redraw takes the removals and the rows.
		activity.findViewById(R.id.refreshButton).performClick();
		// Sleeping in real time without running the looper lets the answers arrive while nothing
		// redraws.
		Thread.sleep(1500);
		waitFor(() -> rows().size() == 2);
		assertTrue(names().containsAll(Arrays.asList("Mercury", "Apollo")));
	}

	@Test
	public void deviceThatLeavesIsGoneAfterRefresh() throws Exception {
		// Closing StandInDevice and making a new one frees and rebinds the same SSDP and HTTP
		// ports. Mercury no longer answers the new search, so refresh leaves only Apollo, both in
		// the list and in DeviceListManager.
		MainActivity activity = start(DEVICES[0], DEVICES[1]);
		standIn.close();
		standIn = new StandInDevice(SSDP, DEVICES[1]);
		activity.findViewById(R.id.refreshButton).performClick();
		waitFor(() -> names().equals(Arrays.asList("Apollo")));
		assertEquals(1, DeviceListManager.getInstance().count());
	}

	@Test
	public void rowsScrolledOutOfViewStopBlinking() throws Exception {
		start(DEVICES[0], DEVICES[2]);
		View led = row("Mercury").findViewById(R.id.data_identity_btn);
		led.performClick();
		waitFor(() -> imageOf(led) == R.drawable.btn_led_on);
		// Calls the scroll listener directly with first visible 1, one visible row and a total of
		// 2. Mercury at position 0 is then off screen, and its blink stops at once, without the
		// looper running.
		AbsListView.OnScrollListener listener = shadowOf(listView()).getOnScrollListener();
		listener.onScroll(listView(), 1, 1, 2);
		assertFalse(new IdentifyBtnControl().getIdentifyOn(0));
		assertEquals(R.drawable.btn_led_off, imageOf(led));
	}

	@Test
	public void recreateKeepsSortAndRowsWithoutANewSearch() throws Exception {
		// Two clicks on the model header leave field 2 with type 2. That state is static, so
		// recreate keeps it.
		MainActivity activity = start(DEVICES);
		activity.findViewById(R.id.col_model).performClick();
		activity.findViewById(R.id.col_model).performClick();
		Start.idle(50);
		List<String> names = names();
		controller.recreate();
		// Idles long enough that a search started by recreate, if there were one, would reach
		// StandInDevice before the count below.
		Start.idle(1500);
		assertEquals(2, SortView.getCurrentField());
		assertEquals(2, SortView.getCurrentType());
		assertEquals(R.drawable.icon_sort_ascending, imageOf(controller.get().findViewById(R.id.sort_btn_model)));
		assertEquals(names, names());
		assertEquals(1, standIn.requests.stream().filter(r -> r.startsWith("M-SEARCH")).count());
	}

	@Test
	public void optionsMenuInflates() throws Exception {
		MainActivity activity = start(DEVICES[0]);
		// RoboMenu lets the menu inflate with no real window behind it. true means the menu is to
		// be shown.
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	@Test
	public void deviceListAnswersFromTheDiscoveredDevices() throws Exception {
		start(DEVICES[0], DEVICES[2]);
		DeviceListManager devices = DeviceListManager.getInstance();
		assertEquals(2, devices.count());
		assertEquals("stand-in-127.0.0.2", devices.getDevice(0).getUdnString());
		// An index past the end gives null rather than throwing.
		assertNull(devices.getDevice(2));
		// The Name field carries the modelName and the Model field carries the modelDescription.
		// Zephyr's IP Address is empty because it has neither a presentationURL nor a URLBase.
		assertTrue(devices.getDisplayNames()[1].startsWith("isLinkMode:false,Name:AT-200,Model:Stand-in network unit,IP Address:,"));
		// A missing presentationURL gives an empty string here, whereas
		// DeviceEx.getPresentationUri gives null.
		assertEquals("http://127.0.0.2/", devices.getPrsentationURI(0));
		assertEquals("", devices.getPrsentationURI(1));
		// replaceDevice finds the stored device by UDN, so a copy with a changed link status takes
		// its place.
		DeviceEx copy = new DeviceEx(devices.getDevice(1));
		copy.setLinkStatus(1);
		assertTrue(devices.replaceDevice(copy));
		assertEquals(1, devices.getDevice(1).getLinkStatus());
		devices.clear();
		assertEquals(0, devices.count());
	}
}
