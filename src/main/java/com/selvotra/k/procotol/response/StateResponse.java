/*
 * Decodes status replies into DeviceStatus by picking a StatusInterpreter from a static map keyed
 * by byte. The constructor stores the raw payload and refills the map. The caller must then set
 * stateType through setStateType. decodeResponseData uses ExceptionStateInterpreter when the
 * response type is 0x82, and otherwise the entry for stateType. Keys 0x01 to 0x15 equal the
 * DATAGRAM_STATE_ codes in StateDatagram, and ExStateResponse adds a second exception type.
 */
package com.selvotra.k.procotol.response;

import com.selvotra.k.procotol.response.exception.LengthException;
import com.selvotra.k.procotol.response.state.DeviceStatus;
import com.selvotra.k.procotol.response.state.interpreter.BoilerStateInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.ComboBoilerStateInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.DeviceIdInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.DeviceIpInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.ErrorStateInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.ExceptionStateInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.HardwareVersionInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.HashInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.HeatStateInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.MacAddressInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.ProportionOfTimeInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.SeasoningGramsInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.SeasoningInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.ServiceInfoInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.SoftwareVersionInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.StatusInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.SystemErrorInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.SystemTemperatureInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.TemperatureInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.TimeLeftInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.UserNameInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.WeightInterpreter;
import com.selvotra.k.procotol.response.state.interpreter.WifiInterpreter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**************************************
* 
* 功能说明:  状态回应
* 类名：     StateResponse.java
**************************************/
public class StateResponse extends BaseResponse {
	
	private static final long serialVersionUID = -1629147522530589455L;
	
	/**
	 * Shared by every instance and subclass. Being public, it can also be read or altered outside
	 * this class.
	 */
	public static final Map<Byte,StatusInterpreter> INTERPRETER_MAP = new HashMap<Byte,StatusInterpreter>();
	
	/**
	 * Not set by the constructor, so it is 0 until setStateType is called, and 0 has no entry in
	 * the map.
	 */
	private byte stateType;
	
	/**
	 * Stored as given, not copied, and returned unchanged by getResponseData.
	 */
	private final byte[] responseData;
	
	public StateResponse( int index , byte type , int version , byte[] responseData ){
		
		super( index , type , version );
		
		// Every construction puts fresh interpreter instances under the same keys, replacing the
		// earlier ones. The map therefore holds one entry per key however many responses are
		// created.
		INTERPRETER_MAP.put( (byte)0x82, new ExceptionStateInterpreter() );
		
		// Each key equals a StateDatagram state code, for example 0x04 for weight, so a reply is
		// decoded with the interpreter for the code that was queried.
		INTERPRETER_MAP.put( (byte)0x01, new BoilerStateInterpreter() );
		INTERPRETER_MAP.put( (byte)0x02, new HeatStateInterpreter() );
		INTERPRETER_MAP.put( (byte)0x03, new TemperatureInterpreter() );
		INTERPRETER_MAP.put( (byte)0x04, new WeightInterpreter() );
		INTERPRETER_MAP.put( (byte)0x05, new TimeLeftInterpreter() );
		INTERPRETER_MAP.put( (byte)0x06, new ErrorStateInterpreter() );
		INTERPRETER_MAP.put( (byte)0x07, new DeviceIdInterpreter() );
		INTERPRETER_MAP.put( (byte)0x08, new SoftwareVersionInterpreter() );
		INTERPRETER_MAP.put( (byte)0x09, new HardwareVersionInterpreter() );
		INTERPRETER_MAP.put( (byte)0x14, new SystemErrorInterpreter() );
		INTERPRETER_MAP.put( (byte)0x13, new HashInterpreter() );
		INTERPRETER_MAP.put( (byte)0x12, new SystemTemperatureInterpreter() );
		INTERPRETER_MAP.put( (byte)0x11, new WifiInterpreter() );
		INTERPRETER_MAP.put( (byte)0x10, new SeasoningInterpreter() );
		INTERPRETER_MAP.put( (byte)0x0F, new ProportionOfTimeInterpreter() );
		INTERPRETER_MAP.put( (byte)0x0E, new UserNameInterpreter() );
		INTERPRETER_MAP.put( (byte)0x0D, new ServiceInfoInterpreter() );
		INTERPRETER_MAP.put( (byte)0x0C, new MacAddressInterpreter() );
		INTERPRETER_MAP.put( (byte)0x0B, new SeasoningGramsInterpreter() );
		INTERPRETER_MAP.put( (byte)0x0A, new DeviceIpInterpreter() );
		
		INTERPRETER_MAP.put( (byte)0x15, new ComboBoilerStateInterpreter() );
		
		this.responseData = responseData;
	}
	
	/**
	 * Response type 0x82 takes precedence over stateType. For any other type with stateType 0x03,
	 * TemperatureInterpreter is used, while type 0x82 always uses ExceptionStateInterpreter. A
	 * missing entry or a LengthException returns null, so callers must handle null.
	 */
	public DeviceStatus decodeResponseData(){
		StatusInterpreter interpreter;
		if( getType() == (byte) 0x82 ){
			interpreter = INTERPRETER_MAP.get( (byte)0x82 );
		}else{
			interpreter = INTERPRETER_MAP.get( stateType );
		}
		if( interpreter != null ){
			try {
				return interpreter.decode( responseData );
			} catch (LengthException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Call after construction and before decodeResponseData; ExStateResponse does this inside its
	 * constructor.
	 */
	public void setStateType( byte stateType ){
		this.stateType = stateType;
	}
	
	public byte getStateType(){
		return stateType;
	}
	
	public byte[] getResponseData() {
		return responseData;
	}

	@Override
	public String toString() {
		// stateType is printed as a signed decimal byte, so 0x82 would show as -126. The payload
		// is printed through Arrays.toString.
		return "StateResponse [stateType=" + stateType + ", responseData=" + Arrays.toString( responseData ) + ")]";
	}
	

	

}
