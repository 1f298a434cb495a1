/*
 * Builds a status query request of datagram type 0x02 whose whole content is one state-type byte
 * naming what is asked. Each static factory binds one DATAGRAM_STATE_ code. StateResponse
 * registers an interpreter under the same byte for every one of these codes, so the code chosen
 * here also selects the decoder once it is passed to StateResponse.setStateType. ExStateDatagram
 * reuses the constants and factories under a different datagram type.
 */
package com.selvotra.k.procotol.request;

import java.io.Serializable;

/**************************************
* 
* 功能说明:  查询状态包
* 类名：     StateDatagram.java
**************************************/
public class StateDatagram extends BaseDatagram implements Serializable {
	
	private static final long serialVersionUID = 5773721236333750592L;
	
	/**
	 * Copied unchanged into the content and never checked against the constants below, so any byte
	 * can be sent.
	 */
	private byte stateType;
	
	public byte getStateType(){
		return stateType;
	}
	
	/**
	 * Public so that codes outside the factory set can be sent; ExStateDatagram reaches it through
	 * super.
	 */
	public StateDatagram( byte stateType ){
		this.stateType = stateType;
	}
	
	/**
	 * Each factory creates a fresh instance, so callers never share a request object.
	 */
	public static StateDatagram createBoiler(){
		return new StateDatagram( DATAGRAM_STATE_BOILER );
	}
	public static StateDatagram createComboBoiler(){
		return new StateDatagram( DATAGRAM_STATE_COMBO_BOILER );
	}
	public static StateDatagram createHeat(){
		return new StateDatagram( DATAGRAM_STATE_HEAT );
	}
	public static StateDatagram createTemperature(){
		return new StateDatagram( DATAGRAM_STATE_TEMPERATURE );
	}
	public static StateDatagram createSystemTemperature(){
		return new StateDatagram( DATAGRAM_STATE_SYSTEM_TEMPERATURE );
	}
	public static StateDatagram createWeight(){
		return new StateDatagram( DATAGRAM_STATE_WEIGHT );
	}
	public static StateDatagram createTime(){
		return new StateDatagram( DATAGRAM_STATE_TIME );
	}
	public static StateDatagram createError(){
		return new StateDatagram( DATAGRAM_STATE_ERROR );
	}
	public static StateDatagram createId(){
		return new StateDatagram( DATAGRAM_STATE_ID );
	}
	public static StateDatagram createSVersion(){
		return new StateDatagram( DATAGRAM_STATE_S_VERSION );
	}
	public static StateDatagram createHVersion(){
		return new StateDatagram( DATAGRAM_STATE_H_VERSION );
	}
	public static StateDatagram createIP(){
		return new StateDatagram( DATAGRAM_STATE_IP );
	}
	public static StateDatagram createSystemError(){
		return new StateDatagram( DATAGRAM_STATE_SYSTEM_ERROR );
	}
	public static StateDatagram createSeasoningGrams(){
		return new StateDatagram( DATAGRAM_STATE_GRAMS );
	}
	public static StateDatagram createMac(){
		return new StateDatagram( DATAGRAM_STATE_MAC );
	}
	public static StateDatagram createServiceInfo(){
		return new StateDatagram( DATAGRAM_STATE_SERVICE );
	}
	public static StateDatagram createUserName(){
		return new StateDatagram( DATAGRAM_STATE_USER );
	}
	public static StateDatagram createProportionOfTime(){
		return new StateDatagram( DATAGRAM_STATE_PROPORTION_OF_TIME );
	}
	public static StateDatagram createSeasoning(){
		return new StateDatagram( DATAGRAM_STATE_SEASONING );
	}
	public static StateDatagram createWifi(){
		return new StateDatagram( DATAGRAM_STATE_WIFI );
	}
	public static StateDatagram createHash(){
		return new StateDatagram( DATAGRAM_STATE_HASH );
	}

	@Override
	public byte getDatagramType() {
		return DATAGRAM_TYPE;
	}

	/**
	 * The content is exactly one byte; createTemperature, for example, yields {0x03}.
	 */
	@Override
	protected byte[] createGramContent() {
		byte[] result = new byte[1];
		result[0] = stateType;
		return result;
	}

	/**
	 * The codes are not listed in numeric order, but each value is distinct and has a matching key
	 * in StateResponse.INTERPRETER_MAP. For example, 0x15 selects ComboBoilerStateInterpreter and
	 * 0x12 selects SystemTemperatureInterpreter. A new code needs an interpreter registered there,
	 * or its reply decodes to null.
	 */
	public static final byte DATAGRAM_STATE_BOILER = 0x01;
	public static final byte DATAGRAM_STATE_COMBO_BOILER = 0x15;
	public static final byte DATAGRAM_STATE_HEAT = 0x02;
	public static final byte DATAGRAM_STATE_TEMPERATURE = 0x03;
	public static final byte DATAGRAM_STATE_SYSTEM_TEMPERATURE = 0x12;
	public static final byte DATAGRAM_STATE_WEIGHT = 0x04;
	public static final byte DATAGRAM_STATE_TIME = 0x05;
	public static final byte DATAGRAM_STATE_ERROR = 0x06;
	public static final byte DATAGRAM_STATE_ID = 0x07;
	public static final byte DATAGRAM_STATE_S_VERSION = 0x08;
	public static final byte DATAGRAM_STATE_H_VERSION = 0x09;
	public static final byte DATAGRAM_STATE_IP = 0x0A;
	public static final byte DATAGRAM_STATE_SYSTEM_ERROR = 0x14;
	public static final byte DATAGRAM_STATE_GRAMS = 0x0B;
	public static final byte DATAGRAM_STATE_MAC = 0x0C;
	public static final byte DATAGRAM_STATE_SERVICE = 0x0D;
	public static final byte DATAGRAM_STATE_USER = 0x0E;
	public static final byte DATAGRAM_STATE_PROPORTION_OF_TIME = 0x0F;
	public static final byte DATAGRAM_STATE_SEASONING = 0x10;
	public static final byte DATAGRAM_STATE_WIFI = 0x11;
	public static final byte DATAGRAM_STATE_HASH = 0x13;
	
	/**
	 * Reported by getDatagramType; ExStateDatagram overrides that method to report 0x07 instead.
	 */
	public static final byte DATAGRAM_TYPE = 0x02;
	
	/**
	 * ~0x7D gives 0x82 as a byte, the type 0x02 with bit 0x80 set. StateResponse decodes responses
	 * of type 0x82 with ExceptionStateInterpreter, whatever stateType holds.
	 */
	public static final byte DATAGRAM_EXCEPTION_TYPE = ~0x7D;

}
