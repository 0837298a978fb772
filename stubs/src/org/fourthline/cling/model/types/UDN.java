/*
 * Stand-in for Cling's UDN: Cling is served by no registry reached here, so stubs/src
 * holds a small working replacement with only the members this app calls.
 */
package org.fourthline.cling.model.types;

/**
 * A unique device name; the identifier string is the part after "uuid:".
 */
public class UDN {

    private static final String PREFIX = "uuid:";
    private final String identifierString;

    public UDN(String identifierString) {
        this.identifierString = identifierString;
    }

    /**
     * Reads "uuid:..." as the descriptor and SSDP give it; the prefix is optional.
     */
    public static UDN valueOf(String udnString) {
        String trimmed = udnString.trim();
        return new UDN(trimmed.startsWith(PREFIX) ? trimmed.substring(PREFIX.length()) : trimmed);
    }

    public String getIdentifierString() {
        return identifierString;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && identifierString.equals(((UDN) o).identifierString);
    }

    @Override
    public int hashCode() {
        return identifierString.hashCode();
    }

    @Override
    public String toString() {
        return PREFIX + identifierString;
    }
}
