/*
 * Stand-in for Cling's UDADeviceTypeHeader: Cling is served by no registry reached here, so stubs/src
 * holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.model.message.header;

import org.fourthline.cling.model.types.UDADeviceType;

/**
 * A search target that asks for devices of one UDA device type.
 */
public class UDADeviceTypeHeader extends UpnpHeader {

    private final UDADeviceType deviceType;

    public UDADeviceTypeHeader(UDADeviceType deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public String getString() {
        return deviceType.toString();
    }
}
