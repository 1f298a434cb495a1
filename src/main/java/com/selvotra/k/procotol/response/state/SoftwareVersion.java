package com.selvotra.k.procotol.response.state;

/**
 * Holds a two-part software version, a major and a minor number, as a DeviceStatus.
 */
public class SoftwareVersion extends DeviceStatus {
    private final int bigVersion;
    private final int smallVersion;

    /**
     * The numbers are stored as given; for example, (2, 5) keeps major 2 and minor 5, and no
     * ordering or comparison is provided.
     */
    public SoftwareVersion(int bigVersion, int smallVersion) {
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
