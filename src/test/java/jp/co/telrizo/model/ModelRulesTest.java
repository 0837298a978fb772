/*
 * Tests the model rules without Android or a network. ATDeviceBinder parses descriptors held in
 * memory and records each link-mode flag in the DeviceListManager singleton. The tests then take
 * those flags, replace stored devices, resolve presentation URIs and map link status numbers to
 * text. The singleton is cleared after each test, because its flags and devices persist from one
 * test to the next.
 */
package jp.co.telrizo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;

import jp.co.telrizo.service.ATDeviceBinder;

import org.junit.After;
import org.junit.Test;

/** The descriptor's link mode rule, DeviceListManager's one-shot flags and replacement, DeviceEx's URI and status text. */
public class ModelRulesTest {

	private final DeviceListManager manager = DeviceListManager.getInstance();

	/** A device described by ATDeviceBinder, as the app's UPnP service does it. */
	private static DeviceEx device(String udn, String descriptorURL, String elements) throws Exception {
		// Splits elements at "<device>". Whatever comes before it, such as URLBase, goes under
		// root, and whatever comes after goes inside the device after the fixed type, name, model
		// and UDN. For example, "<URLBase>u</URLBase><device><x/>" puts URLBase at root and <x/>
		// in the device. Every caller includes "<device>", because without it the whole text would
		// land in both places.
		String xml = "<root xmlns=\"urn:schemas-upnp-org:device-1-0\">" + elements.replaceAll("<device>.*", "")
				+ "<device><deviceType>urn:schemas-upnp-org:device:ATCUDevice:1</deviceType>"
				+ "<friendlyName>Unit</friendlyName><modelName>AT-1</modelName><UDN>uuid:" + udn + "</UDN>"
				+ elements.replaceAll(".*<device>", "") + "</device></root>";
		// The two-argument describe parses the text and reaches ATDeviceBinder's override, so the
		// link-mode flag is stored as a side effect.
		return new DeviceEx(new ATDeviceBinder().describe(new URL(descriptorURL), xml));
	}

	@After
	public void clear() {
		manager.clear();
	}

	@Test
	public void linkModeIsSetByANonZeroLinkmodeElementAndTakenOnce() throws Exception {
		device("on", "http://127.0.0.2/d.xml", "<device><linkmode>2</linkmode>");
		device("off", "http://127.0.0.2/d.xml", "<device><linkmode>0</linkmode>");
		device("absent", "http://127.0.0.2/d.xml", "<device>");
		// pollIsLinkMode takes the flag away: true once for "on", then false because it is gone.
		assertTrue(manager.pollIsLinkMode("on"));
		assertFalse(manager.pollIsLinkMode("on"));
		// A linkmode of 0 and an absent element both recorded false.
		assertFalse(manager.pollIsLinkMode("off"));
		assertFalse(manager.pollIsLinkMode("absent"));

		DeviceEx added = device("on", "http://127.0.0.2/d.xml", "<device><linkmode>1</linkmode>");
		// addDevice consumes the flag stored by the describe just above, so the device ends in
		// link mode and no flag is left behind.
		manager.addDevice(added);
		assertTrue(added.isLinkMode());
		assertFalse(manager.pollIsLinkMode("on"));
	}

	@Test
	public void replaceDeviceMatchesByUdn() throws Exception {
		manager.addDevice(device("a", "http://127.0.0.2/d.xml", "<device>"));
		// Same UDN at another address. replaceDevice swaps in this very object (checked with ==)
		// and keeps the count at 1.
		DeviceEx replacement = device("a", "http://127.0.0.9/d.xml", "<device>");
		assertTrue(manager.replaceDevice(replacement));
		assertTrue(manager.getDevice(0) == replacement);
		// An unknown UDN is not added; replaceDevice only returns false.
		assertFalse(manager.replaceDevice(device("b", "http://127.0.0.2/d.xml", "<device>")));
		assertEquals(1, manager.count());
	}

	@Test
	public void presentationUriIsAbsoluteOrResolved() throws Exception {
		assertEquals("http://127.0.0.7/page", device("a", "http://127.0.0.2/d.xml",
				"<device><presentationURL>http://127.0.0.7/page</presentationURL>").getPresentationUri().toString());
		DeviceEx withBase = device("b", "http://127.0.0.2/d.xml",
				"<URLBase>http://127.0.0.3:8080/base/</URLBase><device><presentationURL>web/</presentationURL>");
		assertEquals("http://127.0.0.3:8080/base/web/", withBase.getPresentationUri().toString());
		DeviceEx relative = device("c", "http://127.0.0.4/desc/d.xml", "<device><presentationURL>/index.html</presentationURL>");
		// Without a URLBase, a root-relative path resolves against the descriptor URL, and
		// "/desc/d.xml" is dropped.
		assertEquals("http://127.0.0.4/index.html", relative.getPresentationUri().toString());
		assertEquals("127.0.0.4", relative.getIpAddress());
		DeviceEx none = device("d", "http://127.0.0.2/d.xml", "<URLBase>http://127.0.0.5/</URLBase><device>");
		// With no presentationURL the URI is null, yet the IP address is still taken from
		// URLBase's host.
		assertNull(none.getPresentationUri());
		assertEquals("127.0.0.5", none.getIpAddress());
	}

	@Test
	public void linkStatusText() {
		// 0 and -99 give "-", 1 gives "Primary" and 2 gives "Extension"; the other values tried,
		// -1 and 3, give "unknown".
		assertEquals("-", DeviceEx.getLinkStatusString(-99));
		assertEquals("-", DeviceEx.getLinkStatusString(0));
		assertEquals("Primary", DeviceEx.getLinkStatusString(1));
		assertEquals("Extension", DeviceEx.getLinkStatusString(2));
		assertEquals("unknown", DeviceEx.getLinkStatusString(-1));
		assertEquals("unknown", DeviceEx.getLinkStatusString(3));
	}
}
