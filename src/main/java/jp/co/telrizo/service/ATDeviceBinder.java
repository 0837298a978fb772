/*
 * Extends Cling's UDA 1.0 descriptor parsing so that each described device also records a
 * link-mode flag in the DeviceListManager singleton, keyed by the UDN's identifier string. The
 * flag is stored while the descriptor is parsed, before the device is returned, so it is already
 * waiting when addDevice later takes it.
 */
package jp.co.telrizo.service;

import java.net.URL;

import jp.co.telrizo.constance.Const;
import jp.co.telrizo.model.DeviceListManager;

import org.fourthline.cling.binding.xml.UDA10DeviceDescriptorBinderImpl;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.w3c.dom.Element;

/**
 * UDA 1.0 device descriptor binder that also reads the device's linkmode element and leaves, by
 * UDN, whether the device is in link mode for DeviceListManager.addDevice to take. An absent
 * element or LINK_STATUS_OFF means not in link mode.
 */
public class ATDeviceBinder extends UDA10DeviceDescriptorBinderImpl {

    @Override
    protected RemoteDevice describe(URL descriptorURL, URL baseURL, Element deviceElement) throws Exception {
        // The parent builds the RemoteDevice first, because its UDN is the key. A flag is stored
        // only when that parse succeeds.
        RemoteDevice device = super.describe(descriptorURL, baseURL, deviceElement);
        String linkMode = childText(deviceElement, "linkmode");
        DeviceListManager.getInstance().putIsLinkMode(
                device.getIdentity().getUdn().getIdentifierString(),
                linkMode != null && !String.valueOf(Const.LINK_STATUS_OFF).equals(linkMode));
        return device;
    }
}
