package com.renratro.android.servicecommon.ama.service.models;

/**
 * Answer to a remote session request.
 */
public class RemoteAccessSessionResponseModel {
    public boolean IsSuccess;
    public String Error;
}
