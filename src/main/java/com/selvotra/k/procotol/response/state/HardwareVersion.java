/*
 * Holds a hardware version as two ints, big and small, set once in the constructor and returned
 * unchanged by the getters; nothing here combines or compares them.
 */
package com.selvotra.k.procotol.response.state;

/**
 * Version split into big and small parts, stored unvalidated.
 */
public class HardwareVersion extends DeviceStatus {
    private int bigVersion;
    private int smallVersion;

    public HardwareVersion(int bigVersion, int smallVersion) {
        this.bigVersion = bigVersion;
        this.smallVersion = smallVersion;
    }

    public int getBigVersion() {
        return bigVersion;
    }

    public int getSmallVersion() {
        return smallVersion;
    }
}
