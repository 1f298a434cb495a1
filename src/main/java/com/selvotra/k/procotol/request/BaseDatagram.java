/*
 * Builds request datagrams: subclasses supply a type byte and a content body, and both export
 * methods prefix that body with a three-byte header of index, type and version. One method returns
 * the raw bytes; the other passes the same bytes through CookerDatagramCodec.encode and returns a
 * string.
 */
package com.selvotra.k.procotol.request;

import com.selvotra.k.procotol.utils.CookerDatagramCodec;

import java.io.Serializable;
import java.nio.ByteBuffer;

/*
 *消息请求报文 
 */
public abstract class BaseDatagram implements Serializable{


	private static final long serialVersionUID = 8426652309052621862L;

	public static final String PROCOTOL_VERSION 		  =    "1.05";

	public static final byte VERSION					 =	 0x01;
	/**
	 * 默认消息报文头长度
	 */
	public static final int DATAGRAM_HEAD_SIZE			=	  3;

	/**
	 * Sequence byte written first in every header; it starts at 0, and initIndex resets it.
	 */
	private byte index=0;

	/**
	 * 创建消息报文
	 * @return
	 */
	public byte[] exportDatagram(){
		byte[] gramContent				=	  createGramContent();
		// Header plus body exactly fill the buffer, so array() returns the whole frame; for
		// example, a 5-byte body gives 8 bytes.
		ByteBuffer byteBuffer			=	  ByteBuffer.allocate(gramContent.length+DATAGRAM_HEAD_SIZE);
		byteBuffer.put(index);
		byteBuffer.put(getDatagramType());
		byteBuffer.put(VERSION);
		byteBuffer.put(gramContent);

		return byteBuffer.array();
	}
	/**
	 * 创建加密消息报文
	 * @return
	 */
	public String exportEncodeDatagram(){
		byte[] gramContent				=	  createGramContent();
		ByteBuffer byteBuffer			=	  ByteBuffer.allocate(gramContent.length+DATAGRAM_HEAD_SIZE);
		byteBuffer.put(index);
		byteBuffer.put(getDatagramType());
		byteBuffer.put(VERSION);
		byteBuffer.put(gramContent);

		return CookerDatagramCodec.encode(byteBuffer.array());
	}


	/**
	 * 获取消息报文类型
	 * @return
	 */
	public abstract byte getDatagramType();

	protected abstract byte[] createGramContent();


	public void initIndex(){
		this.index			          =		0;		
	}

	public byte getIndex() {
		return index;
	}

	public void setIndex(byte index) {
		this.index = index;
	}


}
