/*
 * Android UPnP service whose configuration replaces the UDA 1.0 device descriptor binder with
 * ATDeviceBinder, so device descriptors read by this service go through that binder.
 */
package jp.co.telrizo.service;

import org.fourthline.cling.UpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceConfiguration;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.binding.xml.DeviceDescriptorBinder;

public class ATUpnpService extends AndroidUpnpServiceImpl {

    @Override
    protected UpnpServiceConfiguration createConfiguration() {

      return new AndroidUpnpServiceConfiguration() {

        @Override
        protected DeviceDescriptorBinder createDeviceDescriptorBinderUDA10() {
          return new ATDeviceBinder();
        }

      };
    }


}
