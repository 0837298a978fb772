/*
 * Stand-in for Cling's UpnpServiceConfiguration: Cling is served by no registry reached here, so
 * stubs/src holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling;

import org.fourthline.cling.binding.xml.DeviceDescriptorBinder;

/**
 * Settings of a UPnP service: here only the binder that reads UDA 1.0 device descriptors.
 */
public interface UpnpServiceConfiguration {

    DeviceDescriptorBinder getDeviceDescriptorBinderUDA10();
}
