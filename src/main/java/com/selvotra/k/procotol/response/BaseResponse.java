/*
 * Holds the fields common to every decoded reply: index, version and type, all fixed at
 * construction. The raw bytes are set separately afterwards and can be rendered as GB2312 text or
 * as uppercase hex.
 */
package com.selvotra.k.procotol.response;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**************************************
* 
* 功能说明:  基础回应
* 类名：     BaseResponse.java
**************************************/
public abstract class BaseResponse implements Serializable{
	
	private static final long serialVersionUID = -6749129435614385861L;
	
	private final int index;
	private final int version;
	private final byte type;
	/**
	 * Not set by the constructor; it stays null until setOriginData is called, and both string
	 * views read it.
	 */
	private byte[] originData;
	
	public BaseResponse( int index , byte type , int version ){
		this.index = index;
		this.version = version;
		this.type = type;
	}

	public byte[] getOriginData() {
		return originData;
	}
	public void setOriginData(byte[] originData) {
		this.originData = originData;
	}
	
	public int getIndex() {
		return index;
	}

	public int getVersion() {
		return version;
	}

	public byte getType() {
		return type;
	}
	
	/**
	 * Decodes with the GB2312 charset. If that charset were unsupported, the exception is printed
	 * and null is returned.
	 */
	public String originString(){
		String res = null; 
		try {
			res =  new String( originData , "GB2312" );
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return res;
	}
	
	public String originHexString(){
		return bytesToHexString(originData);
	}
	
	/**
	 * Returns null, not an empty string, for null or empty input. Each byte is masked with 0xFF to
	 * drop sign extension, then left-padded to two hex digits. For example, {0x0A, (byte)0xFF}
	 * gives "0a" and "ff", so the result is "0AFF".
	 */
	private static String bytesToHexString(byte[] src) {
	    StringBuilder stringBuilder = new StringBuilder("");
	    if (src == null || src.length <= 0) {
	        return null;
	    }
	    int dataLength = 2;
	    for (int i = 0; i < src.length; i++) {
	        int v = src[i] & 0xFF;
	        String sv = Integer.toHexString(v);
	        if (sv.length() < dataLength) {
	            stringBuilder.append(0);
	        }
	        stringBuilder.append(sv);
	    }
	    return stringBuilder.toString().toUpperCase();
	}

}
