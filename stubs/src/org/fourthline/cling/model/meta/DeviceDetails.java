/*
 * Stand-in for Cling's DeviceDetails: Cling is served by no registry reached here, so stubs/src
 * holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.model.meta;

import java.net.URI;
import java.net.URL;

/**
 * A device's descriptive fields; the presentation URI may be relative, and base URL and
 * presentation URI may be null.
 */
public class DeviceDetails {

    private final String friendlyName;
    private final ModelDetails modelDetails;
    private final URI presentationURI;
    private final URL baseURL;

    public DeviceDetails(String friendlyName, ModelDetails modelDetails, URI presentationURI, URL baseURL) {
        this.friendlyName = friendlyName;
        this.modelDetails = modelDetails;
        this.presentationURI = presentationURI;
        this.baseURL = baseURL;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public ModelDetails getModelDetails() {
        return modelDetails;
    }

    public URI getPresentationURI() {
        return presentationURI;
    }

    public URL getBaseURL() {
        return baseURL;
    }
}
