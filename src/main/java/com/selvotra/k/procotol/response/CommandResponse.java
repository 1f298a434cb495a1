/*
 * Carries the device's result code for a command request as a CommandResponseState, on top of the
 * base index, type and version.
 */
package com.selvotra.k.procotol.response;

/**************************************
* 
* 功能说明:  指令回应
* 类名：     CommandResponse.java
**************************************/
public class CommandResponse extends BaseResponse {
	
	private static final long serialVersionUID = -6191618070442677304L;
	
	private final CommandResponseState state;
	
	public CommandResponse( int index , byte type , int version , CommandResponseState state ){
		super( index , type , version );
		this.state = state;
	}

	public CommandResponseState getState() {
		return state;
	}
	
	@Override
	public String toString() {
		// Shows both the constant name and its wire byte, so CHECK_FAIL prints as (CHECK_FAIL,1).
		// A null state makes this throw NullPointerException.
		return "CommandResponse [state=" + "(" + state.name() + "," + state.getValue() + ")" + "]";
	}

	/**
	 * Each constant pairs with the byte the device reports, from 0x00 to 0x06. ERROR_VERSION
	 * (0x06) has no counterpart in ConfigResponseState or ControlResponseState.
	 */
	public static enum CommandResponseState{
		SUCCESS( (byte)0x00 ),
		CHECK_FAIL( (byte)0x01 ),
		COMMAND_ILLEGAL( (byte)0x02 ),
		INDEX_REPEAT( (byte)0x03 ),
		INDEX_FAIL( (byte)0x04 ),
		STATE_FAIL( (byte)0x05 ),
		ERROR_VERSION( (byte)0x06 );
		
		private final byte value;
		
		public byte getValue(){
			return value;
		}
		
		private CommandResponseState( byte value ){
			this.value = value;
		}
	}

}
