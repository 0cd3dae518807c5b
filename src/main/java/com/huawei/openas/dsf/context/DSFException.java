/*
 * Exception carrying an error code, with an optional message, cause or format arguments, all
 * passed on to BMEException.
 */
package com.huawei.openas.dsf.context;

import com.huawei.bme.commons.exception.BMEException;

public class DSFException extends BMEException {
	private static final long serialVersionUID = 4760184130908805933L;

	public DSFException(String errorCode) {
		super(errorCode);
	}

	public DSFException(String errorCode, Throwable cause) {
		super(errorCode, cause);
	}

	/**
	 * The message is applied by setMessage because this super constructor takes only the code and
	 * the cause.
	 */
	public DSFException(String errorCode, String msg, Throwable cause) {
		super(errorCode, cause);
		setMessage(msg);
	}

	public DSFException(String errorCode, String msg) {
		super(errorCode, msg);
		setMessage(msg);
	}

	public DSFException(String errorCode, Object[] args) {
		super(errorCode, args);
	}

}
