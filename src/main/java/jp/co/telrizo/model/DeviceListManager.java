/*
 * Holds the process-wide list of discovered devices behind an eagerly created singleton, with the
 * list kept in a static field that the static setter can replace. A separate map keyed by UDN
 * string stores pending link-mode flags. putIsLinkMode must be called before addDevice for the
 * flag to apply, because addDevice consumes the entry and copies it onto the device.
 */
package jp.co.telrizo.model;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceListManager {

	private static DeviceListManager _instance = new DeviceListManager();
	protected static CopyOnWriteArrayList<DeviceEx> _deviceList;
	protected HashMap<String, Boolean> _isLinkModeMap;

	public static DeviceListManager getInstance() {
		return _instance;
	}

	public static CopyOnWriteArrayList<DeviceEx> getDeviceList() {
		return _deviceList;
	}

	public static void setDeviceList(CopyOnWriteArrayList<DeviceEx> deviceList) {
		_deviceList = deviceList;
	}

	private DeviceListManager() {
		_deviceList = new CopyOnWriteArrayList<DeviceEx>();
		_isLinkModeMap = new HashMap<String, Boolean>();
	}

	/**
	 * Add, remove and clear are synchronized on the instance; the index-based readers rely only on
	 * the copy-on-write list.
	 */
	public synchronized void clear() {
		_deviceList.clear();
	}

	public synchronized void addDevice(DeviceEx device) {
		setIsLinkMode(device);
		_deviceList.add(device);
	}

	/**
	 * Matches through DeviceEx.equals, so any wrapper around the same Device removes the stored
	 * one.
	 */
	public synchronized void removeDevice(DeviceEx device) {
		if (_deviceList.contains(device)) {
			_deviceList.remove(device);
		}
	}

	public String[] getDisplayNames() {
		ArrayList<String> results = new ArrayList<String>();

		Iterator<DeviceEx> i = _deviceList.iterator();
		while (i.hasNext()) {
			DeviceEx device = i.next();
			results.add(device.getDisplayName());
		}
		return results.toArray(new String[0]);
	}

	public String getPrsentationURI(int i) throws URISyntaxException {
		URI uri = _deviceList.get(i).getPresentationUri();
		if (uri != null) {
			return uri.toASCIIString();
		} else {
			return "";
		}
	}

	public int count() {
		return _deviceList.size();
	}

	/**
	 * An index at or past the end returns null, while a negative index still throws.
	 */
	public DeviceEx getDevice(int i) {
		if (_deviceList.size() > i) return _deviceList.get(i);
		return null;
	}

	/**
	 * Matches by UDN string and replaces only the first match, returning false when no entry
	 * shares the UDN.
	 */
	public boolean replaceDevice(DeviceEx device) {
		for (int i =0; i<_deviceList.size(); i++) {
			DeviceEx tmp = _deviceList.get(i);
			if (tmp.getUdnString().equals(device.getUdnString())) {
				_deviceList.set(i,device);
				return true;
			}
		}
		return false;
	}


	public void putIsLinkMode(String udn, boolean flag) {
		_isLinkModeMap.put(udn, new Boolean(flag));
	}

	/**
	 * Reads the flag and removes it, so each stored flag applies once; a missing UDN gives false.
	 */
	public boolean pollIsLinkMode(String udn) {
		Boolean b = _isLinkModeMap.get(udn);
		boolean f = false;
		if (b != null) {
			f = b.booleanValue();
			_isLinkModeMap.remove(udn);
		}
		return f;
	}

	protected void setIsLinkMode(DeviceEx deviceEx) {
		boolean f = pollIsLinkMode(deviceEx.getUdnString());
		deviceEx.setIsLinkMode(f);
	}

}
