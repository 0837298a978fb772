/*
 * Stand-in for Cling's UpnpHeader: Cling is served by no registry reached here, so stubs/src
 * holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.model.message.header;

/**
 * A header of a UPnP message, written as its string.
 */
public abstract class UpnpHeader {

    public abstract String getString();
}
