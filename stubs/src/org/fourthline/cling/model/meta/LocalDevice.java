/*
 * Stand-in for Cling's LocalDevice: Cling is served by no registry reached here, so stubs/src
 * holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDADeviceType;

/**
 * A device that this program itself would offer on the network.
 */
public class LocalDevice extends Device {

    public LocalDevice(DeviceIdentity identity, UDADeviceType type, DeviceDetails details) {
        super(identity, type, details);
    }
}
