/*
 * A reply that carries only the base fields. Its no-argument constructor sets index, type and
 * version to 0.
 */
package com.selvotra.k.procotol.response;

public class UnknownResponse extends BaseResponse{

	private static final long serialVersionUID = 1L;

	public UnknownResponse( int index , byte type , int version ) {
		super(index, type, version);
	}
	
	public UnknownResponse( ){
		super( 0 , (byte)0 , 0 );
	}

}
