/*
 * Builds state query requests whose content is the single state-type byte inherited from
 * StateDatagram, but which report datagram type 0x07 instead of 0x02. Only getDatagramType is
 * overridden, so the payload layout is unchanged. Each static factory passes one of the parent's
 * DATAGRAM_STATE_ codes to the constructor. ExStateResponse keys its interpreters by the same
 * codes and adds 0x87 for the exception reply.
 */
package com.selvotra.k.procotol.request;

/**************************************
* 
* 功能说明:  通用数据包请求（分包）
* 类名：     ExStateDatagram.java
**************************************/
public class ExStateDatagram extends StateDatagram{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Returned by getDatagramType in place of the parent's 0x02; the content is still the one
	 * state byte.
	 */
	public static final byte DATAGRAM_EX_TYPE = 0x07;
	
	/**
	 * Any byte is accepted here. A code with no entry in StateResponse.INTERPRETER_MAP decodes to
	 * null on the response side.
	 */
	public ExStateDatagram( byte stateType ){
		super( stateType );
	}

	@Override
	public byte getDatagramType() {
		return DATAGRAM_EX_TYPE;
	}
	
	/**
	 * Each factory returns a new instance bound to the same-named parent code, so requests are
	 * never shared between callers.
	 */
	public static ExStateDatagram createBoiler(){
		return new ExStateDatagram( DATAGRAM_STATE_BOILER );
	}
	
	public static ExStateDatagram createComboBoiler(){
		return new ExStateDatagram( DATAGRAM_STATE_COMBO_BOILER );
	}
	
	public static ExStateDatagram createHeat(){
		return new ExStateDatagram( DATAGRAM_STATE_HEAT );
	}
	
	public static ExStateDatagram createTemperature(){
		return new ExStateDatagram( DATAGRAM_STATE_TEMPERATURE );
	}
	
	public static ExStateDatagram createSystemTemperature(){
		return new ExStateDatagram( DATAGRAM_STATE_SYSTEM_TEMPERATURE );
	}
	
	public static ExStateDatagram createWeight(){
		return new ExStateDatagram( DATAGRAM_STATE_WEIGHT );
	}
	
	public static ExStateDatagram createTime(){
		return new ExStateDatagram( DATAGRAM_STATE_TIME );
	}
	
	public static ExStateDatagram createError(){
		return new ExStateDatagram( DATAGRAM_STATE_ERROR );
	}
	
	public static ExStateDatagram createId(){
		return new ExStateDatagram( DATAGRAM_STATE_ID );
	}
	
	public static ExStateDatagram createSVersion(){
		return new ExStateDatagram( DATAGRAM_STATE_S_VERSION );
	}
	
	public static ExStateDatagram createHVersion(){
		return new ExStateDatagram( DATAGRAM_STATE_H_VERSION );
	}
	
	public static ExStateDatagram createIP(){
		return new ExStateDatagram( DATAGRAM_STATE_IP );
	}
	
	public static ExStateDatagram createSystemError(){
		return new ExStateDatagram( DATAGRAM_STATE_SYSTEM_ERROR );
	}
	
	public static ExStateDatagram createSeasoningGrams(){
		return new ExStateDatagram( DATAGRAM_STATE_GRAMS );
	}
	
	public static ExStateDatagram createMac(){
		return new ExStateDatagram( DATAGRAM_STATE_MAC );
	}
	
	public static ExStateDatagram createServiceInfo(){
		return new ExStateDatagram( DATAGRAM_STATE_SERVICE );
	}
	
	public static ExStateDatagram createProportionOfTime(){
		return new ExStateDatagram( DATAGRAM_STATE_PROPORTION_OF_TIME );
	}
	
	public static ExStateDatagram createSeasoning(){
		return new ExStateDatagram( DATAGRAM_STATE_SEASONING );
	}
	
	public static ExStateDatagram createWifi(){
		return new ExStateDatagram( DATAGRAM_STATE_WIFI );
	}
	
	public static ExStateDatagram createHash(){
		return new ExStateDatagram( DATAGRAM_STATE_HASH );
	}
	
	/**
	 * ~0x78 evaluates to the int -121, which fits a byte as 0x87: the type 0x07 with bit 0x80 set.
	 * ExStateResponse sends response type 0x87 to ExceptionStateInterpreter.
	 */
	public static final byte DATAGRAM_EX_EXCEPTION_TYPE = ~0x78;
	
}
