/*
 * Builds state-query requests, each carrying a single state-code byte that asks the device for one
 * piece of status. Callers get an instance from one of the static factories or pass a code to the
 * constructor. The overridden hooks give the datagram type 0x02 and a one-byte content holding
 * that code. StateResponse reuses the same code constants as keys to pick a decoder for the reply,
 * so a new code needs a matching entry there.
 */
package com.belmefen.cooker.procotol.request;

import java.io.Serializable;

public class StateDatagram extends BaseDatagram implements Serializable {

    /**
     * getDatagramType returns this type for every instance, whatever its state code.
     */
    public static final byte DATAGRAM_TYPE = 0x02;

    /**
     * Codes 0x01 to 0x11 each pick one state value; the chosen code becomes the only content byte
     * and is the key StateResponse looks up for decoding.
     */
    public static final byte DATAGRAM_STATE_BOILER = 0x01;
    public static final byte DATAGRAM_STATE_HEAT = 0x02;
    public static final byte DATAGRAM_STATE_TEMPERATURE = 0x03;
    public static final byte DATAGRAM_STATE_WEIGHT = 0x04;
    public static final byte DATAGRAM_STATE_TIME = 0x05;
    public static final byte DATAGRAM_STATE_ERROR = 0x06;
    public static final byte DATAGRAM_STATE_ID = 0x07;
    public static final byte DATAGRAM_STATE_S_VERSION = 0x08;
    public static final byte DATAGRAM_STATE_H_VERSION = 0x09;
    public static final byte DATAGRAM_STATE_IP = 0x0A;
    /**
     * The factory for this code is createSeasoningGrams, not a name ending in Grams alone.
     */
    public static final byte DATAGRAM_STATE_GRAMS = 0x0B;
    public static final byte DATAGRAM_STATE_MAC = 0x0C;
    public static final byte DATAGRAM_STATE_SERVICE = 0x0D;
    public static final byte DATAGRAM_STATE_USER = 0x0E;
    public static final byte DATAGRAM_STATE_PROPORTION_OF_TIME = 0x0F;
    public static final byte DATAGRAM_STATE_SEASONING = 0x10;
    public static final byte DATAGRAM_STATE_WIFI = 0x11;
    /**
     * Not sent as a state code by any factory here; StateResponse compares a reply's type against
     * it to select the exception interpreter instead of using the state code.
     */
    public static final byte DATAGRAM_EXCEPTION_TYPE = (byte) 0x82;

    private static final long serialVersionUID = 5773721236333750592L;
    /**
     * Fixed at construction and never changed, so an instance always queries the same state.
     */
    private byte stateType;

    public byte getStateType() {
        return stateType;
    }

    /**
     * Any byte is accepted without a range check, so a code with no StateResponse interpreter can
     * be built and sent.
     */
    public StateDatagram(byte stateType) {
        this.stateType = stateType;
    }

    public static StateDatagram createBoiler() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_BOILER);
    }

    public static StateDatagram createHeat() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_HEAT);
    }

    public static StateDatagram createTemperature() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_TEMPERATURE);
    }

    public static StateDatagram createWeight() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_WEIGHT);
    }

    public static StateDatagram createTime() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_TIME);
    }

    public static StateDatagram createError() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_ERROR);
    }

    public static StateDatagram createId() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_ID);
    }

    public static StateDatagram createSVersion() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_S_VERSION);
    }

    public static StateDatagram createHVersion() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_H_VERSION);
    }

    public static StateDatagram createIP() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_IP);
    }

    public static StateDatagram createSeasoningGrams() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_GRAMS);
    }

    public static StateDatagram createMac() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_MAC);
    }

    public static StateDatagram createServiceInfo() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_SERVICE);
    }

    public static StateDatagram createUserName() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_USER);
    }

    public static StateDatagram createProportionOfTime() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_PROPORTION_OF_TIME);
    }

    public static StateDatagram createSeasoning() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_SEASONING);
    }

    public static StateDatagram createWifi() {
        return new StateDatagram(StateDatagram.DATAGRAM_STATE_WIFI);
    }

    @Override
    protected byte getDatagramType() {
        return DATAGRAM_TYPE;
    }

    @Override
    protected byte[] createGramContent() {
        // Content is always exactly one byte, e.g. createWifi gives {0x11}.
        return new byte[]{stateType};
    }

}
