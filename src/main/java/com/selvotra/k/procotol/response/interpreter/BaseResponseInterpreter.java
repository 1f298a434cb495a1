/*
 * Declares the contract for every response interpreter: a single transform call turns a raw byte
 * frame into a BaseResponse.
 */
package com.selvotra.k.procotol.response.interpreter;

import com.selvotra.k.procotol.response.BaseResponse;

public abstract class BaseResponseInterpreter {
	
	abstract public BaseResponse transform(byte[] source);
	
	
}
