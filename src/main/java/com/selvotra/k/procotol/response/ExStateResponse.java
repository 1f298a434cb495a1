/*
 * Decodes status replies to the 0x07 requests. It sets stateType during construction, so no
 * separate setStateType call is needed. Response types 0x82 and 0x87 both go to the exception
 * interpreter before stateType is consulted.
 */
package com.selvotra.k.procotol.response;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.interpreter.ExceptionStateInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.StatusInterpreter;

/**************************************
* 
* 功能说明:  通用状态回应（分包）
* 类名：     ExStateResponse.java
**************************************/
public class ExStateResponse extends StateResponse {

	private static final long serialVersionUID = 1L;
	
	public ExStateResponse(int index, byte type, int version,byte stateType, byte[] responseData) {
		
		super(index, type, version,  responseData);
		
		// Adds 0x87 to the map shared by every StateResponse, after the super constructor has
		// filled the other keys. Once any ExStateResponse exists, the key stays visible to plain
		// StateResponse instances too.
		INTERPRETER_MAP.put( (byte)0x87, new ExceptionStateInterpreter() );
		
		// Must follow super, which leaves stateType at 0. Without this call, lookup would use key
		// 0, which has no entry, and decode would return null.
		super.setStateType( stateType );
	}
	
	@Override
	public DeviceStatus decodeResponseData() {
		StatusInterpreter interpreter;
		// Cast to byte because getType returns a signed byte: (byte)0x82 is -126, while the bare
		// literal 0x82 is the int 130, which no byte can equal.
		if( getType() == (byte) 0x82){
			interpreter = INTERPRETER_MAP.get( (byte)0x82 );
		}else if( getType() == (byte) 0x87 ){
			interpreter = INTERPRETER_MAP.get( (byte)0x87 );
		}else{
			interpreter = INTERPRETER_MAP.get( super.getStateType() );
		}
		// A LengthException is printed and yields null, the same result as a type with no
		// interpreter.
		if( interpreter != null ){
			try {
				return interpreter.decode( super.getResponseData() );
			} catch (LengthException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
