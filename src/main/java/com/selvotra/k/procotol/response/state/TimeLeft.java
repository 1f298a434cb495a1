package com.selvotra.k.procotol.response.state;

/**
 * Holds a remaining-time value as an int and exposes it as a DeviceStatus.
 */
public class TimeLeft extends DeviceStatus {
    private final int timeLeft;

    public TimeLeft(int timeLeft) {
        this.timeLeft = timeLeft;
    }

    public int getTimeLeft() {
        return timeLeft;
    }
}
