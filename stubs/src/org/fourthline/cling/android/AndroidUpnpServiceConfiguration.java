/*
 * Stand-in for Cling's AndroidUpnpServiceConfiguration: Cling is served by no registry reached
 * here, so stubs/src holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.android;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.binding.xml.DeviceDescriptorBinder;
import org.fourthline.cling.binding.xml.UDA10DeviceDescriptorBinderImpl;

/**
 * The configuration of the Android UPnP service; subclasses may swap the descriptor binder.
 */
public class AndroidUpnpServiceConfiguration implements UpnpServiceConfiguration {

    private DeviceDescriptorBinder deviceDescriptorBinderUDA10;

    @Override
    public synchronized DeviceDescriptorBinder getDeviceDescriptorBinderUDA10() {
        // Built on first call here; Cling's configuration calls createDeviceDescriptorBinderUDA10
        // once, from its constructor.
        if (deviceDescriptorBinderUDA10 == null) {
            deviceDescriptorBinderUDA10 = createDeviceDescriptorBinderUDA10();
        }
        return deviceDescriptorBinderUDA10;
    }

    protected DeviceDescriptorBinder createDeviceDescriptorBinderUDA10() {
        return new UDA10DeviceDescriptorBinderImpl();
    }
}
