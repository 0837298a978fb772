/*
 * Stand-in for Cling's DeviceIdentity: Cling is served by no registry reached here, so stubs/src
 * holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.UDN;

/**
 * What identifies a device: its UDN.
 */
public class DeviceIdentity {

    private final UDN udn;

    public DeviceIdentity(UDN udn) {
        this.udn = udn;
    }

    public UDN getUdn() {
        return udn;
    }
}
