/*
 * Exercises the static sort state in SortView with DeviceInfoComparator on plain ListViewItems. It
 * also exercises ListAdapter's static row list with devices that ATDeviceBinder describes in
 * memory, all without starting an activity. The reset after each test returns the sort to field 0
 * and type 0 and empties the row list, because these statics are shared by every test in the JVM.
 */
package jp.co.telrizo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import jp.co.telrizo.entity.ListViewItem;
import jp.co.telrizo.model.DeviceEx;
import jp.co.telrizo.service.ATDeviceBinder;
import jp.co.telrizo.utils.DeviceInfoComparator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sort order and its cycle, and how the list's rows are added, reused and released. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

	@After
	public void reset() {
		SortView.setCurrentField(0);
		SortView.setCurrentType(0);
		new ListAdapter(RuntimeEnvironment.getApplication()).setAdapterList(new ArrayList<>());
	}

	private static ListViewItem item(String name, String model, String ip, String linkStatus) {
		ListViewItem item = new ListViewItem();
		item.setName(name);
		item.setModel(model);
		item.setIpAddress(ip);
		item.setLinkStatus(linkStatus);
		return item;
	}

	/**
	 * The three fixed rows are ordered differently in each column (names b, c, a; models m2, m1,
	 * m3), so each column's sort shows up in the result.
	 */
	private static List<String> sorted(int field, int type, Function<ListViewItem, String> column) {
		ArrayList<ListViewItem> items = new ArrayList<>(Arrays.asList(
				item("b", "m2", "127.0.0.3", "Primary"), item("c", "m1", "127.0.0.2", "-"), item("a", "m3", "127.0.0.4", "unknown")));
		SortView.setCurrentField(field);
		SortView.setCurrentType(type);
		DeviceInfoComparator.sort(items);
		List<String> values = new ArrayList<>();
		items.forEach(item -> values.add(column.apply(item)));
		return values;
	}

	@Test
	public void comparatorSortsTheCurrentColumnByType() {
		// Type 0 on a chosen column sorts ascending, just as type 1 does.
		assertEquals(Arrays.asList("a", "b", "c"), sorted(1, 0, ListViewItem::getName));
		assertEquals(Arrays.asList("a", "b", "c"), sorted(1, 1, ListViewItem::getName));
		assertEquals(Arrays.asList("c", "b", "a"), sorted(1, 2, ListViewItem::getName));
		assertEquals(Arrays.asList("m1", "m2", "m3"), sorted(2, 1, ListViewItem::getModel));
		// Type 2 reverses the order: addresses ending 4, 3, 2.
		assertEquals(Arrays.asList("127.0.0.4", "127.0.0.3", "127.0.0.2"), sorted(3, 2, ListViewItem::getIpAddress));
		// Link status compares as text, so "-" comes before "Primary" and "unknown".
		assertEquals(Arrays.asList("-", "Primary", "unknown"), sorted(4, 1, ListViewItem::getLinkStatus));
		// Field 0 leaves the input order b, c, a as it was.
		assertEquals(Arrays.asList("b", "c", "a"), sorted(0, 1, ListViewItem::getName));
	}

	@Test
	public void sortTypeCyclesAndResetsOnAColumnChange() {
		SortView.setCurrentField(1);
		// The type goes from 0 to 1, then from 1 to 2, then back to 1. Choosing the same field
		// keeps the type, while choosing another field resets it to 0.
		SortView.changeSortType();
		assertEquals(1, SortView.getCurrentType());
		SortView.changeSortType();
		assertEquals(2, SortView.getCurrentType());
		SortView.changeSortType();
		assertEquals(1, SortView.getCurrentType());
		SortView.setCurrentField(1);
		assertEquals(1, SortView.getCurrentType());
		SortView.setCurrentField(3);
		assertEquals(0, SortView.getCurrentType());
	}

	private static DeviceEx device(String udn) throws Exception {
		// The udn text serves as both friendlyName and UDN, so name and UDN checks can use the
		// same text.
		return new DeviceEx(new ATDeviceBinder().describe(new URL("http://127.0.0.2/d.xml"),
				"<root><device><deviceType>urn:schemas-upnp-org:device:ATCUDevice:1</deviceType>"
						+ "<friendlyName>" + udn + "</friendlyName><UDN>uuid:" + udn + "</UDN></device></root>"));
	}

	@Test
	public void addItemIgnoresAKnownUdnAndReusesAnUnusedRow() throws Exception {
		List<ListViewItem> rows = ListAdapter.getAdapterList();
		ListAdapter.addItem(device("a"));
		ListAdapter.addItem(device("b"));
		// A second "a" is ignored because its UDN is already listed.
		ListAdapter.addItem(device("a"));
		assertEquals(2, rows.size());
		// Removing only marks the row unused (getUse false) and keeps it, so the list stays at two
		// rows.
		ListAdapter.removeItem(device("a"));
		assertFalse(rows.get(0).getUse());
		assertTrue(rows.get(1).getUse());
		// Adding b, which is already listed, leaves row 0 unused.
		ListAdapter.addItem(device("b"));
		assertFalse(rows.get(0).getUse());
		// A new UDN takes the unused row 0 instead of growing the list, and the row's fields are
		// refilled from the device.
		ListAdapter.addItem(device("c"));
		assertEquals(2, rows.size());
		assertEquals("c", rows.get(0).getUdn());
		assertEquals("c", rows.get(0).getName());
		assertTrue(rows.get(0).getUse());
		ListAdapter.removeItem(device("b"));
		// Row 1 is now the only unused row, and adding b marks it used again.
		ListAdapter.addItem(device("b"));
		assertTrue(rows.get(1).getUse());
	}
}
