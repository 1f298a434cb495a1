/*
 * Holds the result code returned for an empty-packet exchange as a NullResponseState, on top of
 * the base fields.
 */
package com.selvotra.k.procotol.response;

/**************************************
* 
* 功能说明:  空包回应
* 类名：     NullResponse.java
**************************************/
public class NullResponse extends BaseResponse {
	
	private static final long serialVersionUID = 2514884570102166242L;
	
	private final NullResponseState state;
	
	public NullResponse( int index , byte type , int version , NullResponseState state ){
		super( index , type , version );
		this.state = state;
	}

	public NullResponseState getState() {
		return state;
	}

	@Override
	public String toString() {
		// The label reads NullResponseState rather than the class name. A null state throws
		// NullPointerException here.
		return "NullResponseState [state=" + "(" + state.name() + "," + state.getValue() + ")" + "]";
	}

	/**
	 * No constant has the value 0x02, so codes jump from CHECK_FAIL (0x01) to INDEX_REPEAT (0x03).
	 * From INDEX_REPEAT on, ordinal and value therefore differ by one.
	 */
	public static enum NullResponseState{
		SUCCESS( (byte)0x00 ),
		CHECK_FAIL( (byte)0x01 ),
		INDEX_REPEAT( (byte)0x03 ),
		INDEX_FAIL( (byte)0x04 ),
		STATE_FAIL( (byte)0x05 );
		
		private final byte value;
		
		public byte getValue(){
			return value;
		}
		
		private NullResponseState( byte value ){
			this.value = value;
		}
	}




}
