package com.selvotra.k.procotol.response.state;

/**
 * Hash of the loaded cookbook, as text.
 */
public class Hash extends DeviceStatus {

    private final String hashValue;

    public Hash(String hashValue) {
        this.hashValue = hashValue;
    }

    public String getHashValue() {
        return hashValue;
    }
}
