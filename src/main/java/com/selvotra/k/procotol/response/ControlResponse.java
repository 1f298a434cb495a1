/*
 * Holds the result code of a control request together with a uuid string, both fixed at
 * construction; toString shows both.
 */
package com.selvotra.k.procotol.response;

/**************************************
* 
* 功能说明:  控制回应
* 类名：     ControlResponse.java
**************************************/
public class ControlResponse extends BaseResponse {
	
	private static final long serialVersionUID = -1821709224006449236L;
	
	private final ControlResponseState state;
	
	/**
	 * Stored as given and may be null, in which case toString prints "null" for it.
	 */
	private final String uuid;
	
	public ControlResponse( int index , byte type , int version , ControlResponseState state , String uuid ){
		super( index , type , version );
		this.state = state;
		this.uuid = uuid;
	}

	public ControlResponseState getState() {
		return state;
	}
	
	public String getUuid(){
		return uuid;
	}

	@Override
	public String toString() {
		return "ControlResponse [state=" + "(" + state.name() + "," + state.getValue() + ")" + ",uuid=" + uuid + "]";
	}

	/**
	 * Values run 0x00 to 0x05 without gaps, so each constant's ordinal equals its byte. Even so,
	 * converting a wire byte should compare against getValue rather than rely on order.
	 */
	public static enum ControlResponseState{
		SUCCESS( (byte)0x00 ),
		CHECK_FAIL( (byte)0x01 ),
		CONTROL_FAIL( (byte)0x02 ),
		INDEX_REPEAT( (byte)0x03 ),
		INDEX_FAIL( (byte)0x04 ),
		STATE_FAIL( (byte)0x05 );
		
		private final byte value;
		
		private ControlResponseState( byte value ){
			this.value = value;
		}
		
		public byte getValue(){
			return value;
		}
	}

}
