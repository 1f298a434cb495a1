/*
 * Holds the device's result code for a configuration request as a ConfigResponseState, alongside
 * the base fields.
 */
package com.selvotra.k.procotol.response;

/**************************************
* 
* 功能说明:   锅体参数配置
* 类名：     ConfigResponse.java
**************************************/
public class ConfigResponse extends BaseResponse {
	
	private static final long serialVersionUID = 7769768960535377785L;
	
	private final ConfigResponseState state;
	
	public ConfigResponse( int index , byte type , int version , ConfigResponseState state ){
		super( index , type , version );
		this.state = state;
	}

	public ConfigResponseState getState() {
		return state;
	}
	
	@Override
	public String toString() {
		// Lists the state name and its byte; a null state throws NullPointerException here.
		return "ConfigResponse [state=" + "(" + state.name() + "," + state.getValue() + ")" + "]";
	}

	/**
	 * Codes 0x00 to 0x05, in the same order and with the same values as ControlResponseState, with
	 * CONTROL_FAIL at 0x02.
	 */
	public static enum ConfigResponseState{
		SUCCESS( (byte)0x00 ),
		CHECK_FAIL( (byte)0x01 ),
		CONTROL_FAIL( (byte)0x02 ),
		INDEX_REPEAT( (byte)0x03 ),
		INDEX_FAIL( (byte)0x04 ),
		STATE_FAIL( (byte)0x05 );
		
		private final byte value;
		
		public byte getValue(){
			return value;
		}
		
		private ConfigResponseState( byte value ){
			this.value = value;
		}
	}

}
