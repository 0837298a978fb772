/*
 * Stand-in for Cling's UDA 1.0 device descriptor binder: Cling is served by no registry reached
 * here, so stubs/src holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.binding.xml;

import java.io.StringReader;
import java.net.URI;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.ModelDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads a UPnP Device Architecture 1.0 descriptor with the JDK's XML parser: the root device's
 * deviceType, friendlyName, modelName, modelDescription, UDN, presentationURL and the URLBase.
 */
public class UDA10DeviceDescriptorBinderImpl implements DeviceDescriptorBinder {

    /**
     * Only the root device's own fields are read here, while Cling's binder takes an undescribed
     * RemoteDevice rather than a URL and also binds icons, services and embedded devices.
     */
    @Override
    public RemoteDevice describe(URL descriptorURL, String descriptorXml) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(descriptorXml))).getDocumentElement();
        Element device = child(root, "device");
        if (device == null) {
            throw new IllegalArgumentException("No device element in " + descriptorURL);
        }
        String base = childText(root, "URLBase");
        return describe(descriptorURL, base == null ? null : new URL(base), device);
    }

    /**
     * Builds the device from its descriptor element; a missing UDN or deviceType fails.
     */
    protected RemoteDevice describe(URL descriptorURL, URL baseURL, Element deviceElement) throws Exception {
        String presentation = childText(deviceElement, "presentationURL");
        DeviceDetails details = new DeviceDetails(
                childText(deviceElement, "friendlyName"),
                new ModelDetails(childText(deviceElement, "modelName"), childText(deviceElement, "modelDescription")),
                presentation == null ? null : new URI(presentation),
                baseURL);
        return new RemoteDevice(
                new DeviceIdentity(UDN.valueOf(childText(deviceElement, "UDN"))),
                UDADeviceType.valueOf(childText(deviceElement, "deviceType")),
                details,
                descriptorURL);
    }

    protected static Element child(Element parent, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * The trimmed text of the named child element, or null when there is none.
     */
    protected static String childText(Element parent, String name) {
        Element child = child(parent, name);
        return child == null ? null : child.getTextContent().trim();
    }
}
