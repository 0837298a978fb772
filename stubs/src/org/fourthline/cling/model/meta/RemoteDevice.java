/*
 * Stand-in for Cling's RemoteDevice: Cling is served by no registry reached here, so stubs/src
 * holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.model.meta;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import org.fourthline.cling.model.types.UDADeviceType;

/**
 * A device found on the network, described by the descriptor at descriptorURL.
 */
public class RemoteDevice extends Device {

    private final URL descriptorURL;

    public RemoteDevice(DeviceIdentity identity, UDADeviceType type, DeviceDetails details, URL descriptorURL) {
        super(identity, type, details);
        this.descriptorURL = descriptorURL;
    }

    /**
     * Resolves a URI that the descriptor gives against the descriptor's own URL.
     */
    public URL normalizeURI(URI relativeOrAbsoluteURI) {
        try {
            // Always resolved against the descriptor URL; Cling's RemoteDevice prefers the
            // details' URLBase when one is set.
            return new URL(descriptorURL, relativeOrAbsoluteURI.toString());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
