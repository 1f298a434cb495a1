/*
 * Builds a one-byte request of datagram type 0x06 whose content is 0x55 from createNullDatagram or
 * 0xAA from createHelloDatagram.
 */
package com.selvotra.k.procotol.request;

import java.io.Serializable;

/**************************************
* 
* 功能说明:  空包请求（用于初始握手）
* 类名：     NullDatagram.java
**************************************/
public class NullDatagram extends BaseDatagram implements Serializable {
	
	private static final long serialVersionUID = 2040233145744040489L;
	
	private byte data;
	
	/**
	 * ~0x55 is the int -86, stored as the byte 0xAA, which is the bitwise complement of DATA_0X55.
	 */
	private static final byte DATA_0XAA = ~0x55;
	
	private static final byte DATA_0X55 = 0x55;
	
	public NullDatagram( byte data ){
		this.data = data;
	}
	
	/**
	 * 空包
	 */
	public static NullDatagram createNullDatagram(){
		return new NullDatagram( DATA_0X55 );
	}
	
	/**
	 * 开机唤醒包
	 */
	public static NullDatagram createHelloDatagram(){
		return new NullDatagram( DATA_0XAA );
	}

	@Override
	public byte getDatagramType() {
		return DATAGRAM_TYPE;
	}

	@Override
	protected byte[] createGramContent() {
		// The content is always exactly the one stored byte, with no length or padding.
		byte[] result = new byte[1];
		result[0] = data;
		return result;
	}

	public static final byte DATAGRAM_TYPE = 0x06;
	
	/**
	 * ~0x79 yields 0x86 as a byte, the type 0x06 with bit 0x80 set.
	 */
	public static final byte DATAGRAM_EXCEPTION_TYPE = ~0x79;

}
