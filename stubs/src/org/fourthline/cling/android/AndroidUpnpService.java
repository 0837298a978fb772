/*
 * Stand-in for Cling's AndroidUpnpService: Cling is served by no registry reached here, so
 * stubs/src holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.android;

import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;

/**
 * What the bound UPnP service hands its clients.
 */
public interface AndroidUpnpService {

    Registry getRegistry();

    ControlPoint getControlPoint();
}
