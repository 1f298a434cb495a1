/*
 * Holds the device's result code for a feeding request, plus a uuid string set at construction.
 */
package com.selvotra.k.procotol.response;

/**************************************
* 
* 功能说明:  下料回应
* 类名：     LoadResponse.java
**************************************/
public class LoadResponse extends BaseResponse {
	
	private static final long serialVersionUID = -1976690345585245736L;

	private final LoadResponseState state;
	
	private final String uuid;
	

	public LoadResponse( int index , byte type , int version ,  LoadResponseState state , String uuid ){
		super( index , type , version );
		this.state = state;
		this.uuid = uuid;
	}


	public LoadResponseState getState() {
		return state;
	}
	
	public String getUuid(){
		return uuid;
	}
	
	@Override
	public String toString() {
		// Only the state is printed; uuid is left out of this text, unlike in ControlResponse.
		return "LoadResponse [state=" + "(" + state.name() + "," + state.getValue() + ")" + "]";
	}

	/**
	 * Codes 0x00 to 0x06. LOAD_FAIL takes 0x02, where the control states have CONTROL_FAIL, and
	 * OUT_OF_RANGE takes 0x06.
	 */
	public static enum LoadResponseState{
		SUCCESS( (byte)0x00 ),
		CHECK_FAIL( (byte)0x01 ),
		LOAD_FAIL( (byte)0x02 ),
		INDEX_REPEAT( (byte)0x03 ),
		INDEX_FAIL( (byte)0x04 ),
		STATE_FAIL( (byte)0x05 ),
		OUT_OF_RANGE( (byte)0x06 );
		
		private final byte value;
		
		public byte getValue(){
			return value;
		}
		
		private LoadResponseState( byte value ){
			this.value = value;
		}
	}

}
