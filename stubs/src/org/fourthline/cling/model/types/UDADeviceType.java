/*
 * Stand-in for Cling's UDADeviceType: Cling is served by no registry reached here, so stubs/src
 * holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.model.types;

/**
 * A device type of the UPnP forum's namespace: urn:schemas-upnp-org:device:TYPE:VERSION.
 */
public class UDADeviceType {

    private final String type;
    private final int version;

    public UDADeviceType(String type) {
        this(type, 1);
    }

    public UDADeviceType(String type, int version) {
        this.type = type;
        this.version = version;
    }

    /**
     * Reads urn:NAMESPACE:device:TYPE:VERSION; the type and version are kept.
     */
    public static UDADeviceType valueOf(String urn) {
        String[] parts = urn.trim().split(":");
        if (parts.length != 5 || !"urn".equals(parts[0]) || !"device".equals(parts[2])) {
            throw new IllegalArgumentException("Not a device type: " + urn);
        }
        return new UDADeviceType(parts[3], Integer.parseInt(parts[4]));
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "urn:schemas-upnp-org:device:" + type + ":" + version;
    }
}
