package com.renratro.android.servicecommon.ama.service.register;

import com.renratro.android.servicecommon.ama.flow.ResponseHeaders;
import com.renratro.android.servicecommon.ama.service.models.RegisterResponseModel;

/**
 * Holds the outcome of a registration: the response model, its payload,
 * or the error that occurred.
 */
public class RegisterResult
{
	/**
	 * All fields are public, mutable and start as null, so a result may carry any mix of them.
	 */
	public Exception error; //In case of an exception
	public RegisterResponseModel responseModel;
	public ResponseHeaders payload;
}
