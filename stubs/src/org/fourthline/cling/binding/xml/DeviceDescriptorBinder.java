/*
 * Stand-in for Cling's DeviceDescriptorBinder: Cling is served by no registry reached here, so
 * stubs/src holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.binding.xml;

import java.net.URL;

import org.fourthline.cling.model.meta.RemoteDevice;

/**
 * Turns a device descriptor, fetched from descriptorURL, into a device.
 */
public interface DeviceDescriptorBinder {

    RemoteDevice describe(URL descriptorURL, String descriptorXml) throws Exception;
}
