/*
 * Stand-in for Cling's Registry: Cling is served by no registry reached here, so stubs/src
 * holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.registry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UDN;

/**
 * The devices known now, by UDN, and the listeners told of every change.
 */
public class Registry {

    private final List<DefaultRegistryListener> listeners = new CopyOnWriteArrayList<DefaultRegistryListener>();
    private final Map<UDN, RemoteDevice> remoteDevices = new LinkedHashMap<UDN, RemoteDevice>();
    private final Map<UDN, LocalDevice> localDevices = new LinkedHashMap<UDN, LocalDevice>();

    public void addListener(DefaultRegistryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DefaultRegistryListener listener) {
        listeners.remove(listener);
    }

    public synchronized RemoteDevice getRemoteDevice(UDN udn) {
        return remoteDevices.get(udn);
    }

    /**
     * Adds a newly discovered device; one already known by its UDN is left as it is.
     */
    public void addDevice(RemoteDevice device) {
        synchronized (this) {
            if (remoteDevices.putIfAbsent(device.getIdentity().getUdn(), device) != null) {
                return;
            }
        }
        // Listeners run here on the caller's thread, which for discovered devices is the control
        // point's retrieval thread; Cling hands each callback to its registry listener executor.
        for (DefaultRegistryListener listener : listeners) {
            listener.remoteDeviceAdded(this, device);
        }
    }

    public void notifyDiscoveryFailure(RemoteDevice device, Exception ex) {
        for (DefaultRegistryListener listener : listeners) {
            listener.remoteDeviceDiscoveryFailed(this, device, ex);
        }
    }

    public void removeAllRemoteDevices() {
        List<RemoteDevice> removed;
        synchronized (this) {
            removed = new ArrayList<RemoteDevice>(remoteDevices.values());
            remoteDevices.clear();
        }
        for (RemoteDevice device : removed) {
            for (DefaultRegistryListener listener : listeners) {
                listener.remoteDeviceRemoved(this, device);
            }
        }
    }

    public void removeAllLocalDevices() {
        List<LocalDevice> removed;
        synchronized (this) {
            removed = new ArrayList<LocalDevice>(localDevices.values());
            localDevices.clear();
        }
        for (LocalDevice device : removed) {
            for (DefaultRegistryListener listener : listeners) {
                listener.localDeviceRemoved(this, device);
            }
        }
    }
}
