/*
 * Builds a feeding request of datagram type 0x05 whose content is one sub-type byte, process
 * (0x00) or end (0x01), followed by the caller's data bytes.
 */
package com.selvotra.k.procotol.request;

import java.io.Serializable;
import java.nio.ByteBuffer;

/**************************************
* 
* 功能说明:  下料数据包
* 类名：     LoadDatagram.java
**************************************/
public class LoadDatagram extends BaseDatagram implements Serializable {
	
	private static final long serialVersionUID = 4052084368249874678L;
	
	private byte type;
	private byte[] data;
	
	public static final byte TYPE_PROCESS = 0x00;
	public static final byte TYPE_END = 0x01;
	
	public LoadDatagram( byte type , byte[] data ){
		this.type = type;
		this.data = data;
	}
	
	public static LoadDatagram createProcess( byte[] data ){
		return new LoadDatagram( TYPE_PROCESS , data );
	}
	
	public static LoadDatagram createEnd( byte[] data ){
		return new LoadDatagram( TYPE_END , data );
	}

	@Override
	public byte getDatagramType() {
		return DATAGRAM_TYPE;
	}

	@Override
	protected byte[] createGramContent() {
		// The buffer is sized to the type byte plus the payload, so array() returns exactly the
		// content. For example, createProcess with {0x10, 0x20} yields {0x00, 0x10, 0x20}. data
		// must not be null, because its length is read.
		ByteBuffer content = ByteBuffer.allocate( 1 + data.length );
		content.put( type );
		content.put( data );
		return content.array();
	}
	
	/**
	 * 获取数据包请求类型
	 */
	public byte getType(){
		return type;
	}

	public static final byte DATAGRAM_TYPE = 0x05;
	
	/**
	 * ~0x7A is 0x85 as a byte, the type 0x05 with bit 0x80 set.
	 */
	public static final byte DATAGRAM_EXCEPTION_TYPE = ~0x7A;

}
