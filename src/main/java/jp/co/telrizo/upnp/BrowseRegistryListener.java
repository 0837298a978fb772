/*
 * Turns UPnP registry events into updates of the shared device list and the main view. Each event
 * wraps the device in a new DeviceEx, adds it to or removes it from DeviceListManager, sets its
 * use flag, queues it on MainObserver and triggers a view refresh. Removal works with a fresh
 * wrapper because DeviceEx equality depends only on the wrapped Device.
 */
package jp.co.telrizo.upnp;

import android.content.Context;

import jp.co.telrizo.constance.Const;
import jp.co.telrizo.model.DeviceEx;
import jp.co.telrizo.model.DeviceListManager;
import jp.co.telrizo.view.ListAdapter;
import jp.co.telrizo.view.MainObserver;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;

public class BrowseRegistryListener extends DefaultRegistryListener {

    private Context _context;

	public BrowseRegistryListener(Context context) {
		_context = context;
	}

    /**
     * A failed discovery is handled like a removal, so the queued wrapper has use set to false.
     */
    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry, final RemoteDevice device, final Exception ex) {

        DeviceEx deviceEx = new DeviceEx(device);
        DeviceListManager.getInstance().removeDevice(deviceEx);
        deviceEx.setUse(false);

        MainObserver.putQueue(deviceEx);
        MainObserver.refreshViewNotifyObservers();
    }

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
        // Find Device
        DeviceEx deviceEx = new DeviceEx(device);

        // Add List Device
        if(Const.UPNP_DEVICE_TYPE.compareTo(device.getType().getType()) == 0 || Const.UPNP_DEVICE_TYPE.equalsIgnoreCase("all")) {
            DeviceListManager.getInstance().addDevice(deviceEx);
            // The wrapper just added to the list is the same object, so the listed entry is also
            // marked in use before it is queued.
            deviceEx.setUse(true);
            MainObserver.putQueue(deviceEx);
            MainObserver.refreshViewNotifyObservers();
        }
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {

        DeviceEx deviceEx =  new DeviceEx(device);

        DeviceListManager.getInstance().removeDevice(deviceEx);
        deviceEx.setUse(false);

        MainObserver.putQueue(deviceEx);
        MainObserver.refreshViewNotifyObservers();
    }

    @Override
    public void localDeviceAdded(Registry registry, LocalDevice device) {

        DeviceEx deviceEx = new DeviceEx(device);

        if(Const.UPNP_DEVICE_TYPE.compareTo(device.getType().getType()) == 0 || Const.UPNP_DEVICE_TYPE.equalsIgnoreCase("all")) {
            DeviceListManager.getInstance().addDevice(deviceEx);
            deviceEx.setUse(true);
            MainObserver.putQueue(deviceEx);
            MainObserver.refreshViewNotifyObservers();
        }
    }

    /**
     * Besides removing the wrapper from the device list, this also removes the matching item from
     * the list adapter before queuing the update.
     */
    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice device) {

        DeviceEx deviceEx = new DeviceEx(device);
        DeviceListManager.getInstance().removeDevice(new DeviceEx(device));
        ListAdapter.removeItem(deviceEx);

        DeviceListManager.getInstance().removeDevice(deviceEx);
        deviceEx.setUse(false);

        MainObserver.putQueue(deviceEx);
        MainObserver.refreshViewNotifyObservers();
    }
}
