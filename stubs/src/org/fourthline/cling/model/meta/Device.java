/*
 * Stand-in for Cling's Device: Cling is served by no registry reached here, so stubs/src
 * holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDADeviceType;

/**
 * A UPnP device: its identity, type and details. Two devices are equal when their UDN is.
 */
public abstract class Device {

    private final DeviceIdentity identity;
    private final UDADeviceType type;
    private final DeviceDetails details;

    protected Device(DeviceIdentity identity, UDADeviceType type, DeviceDetails details) {
        this.identity = identity;
        this.type = type;
        this.details = details;
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public UDADeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && identity.getUdn().equals(((Device) o).identity.getUdn());
    }

    @Override
    public int hashCode() {
        return identity.getUdn().hashCode();
    }
}
