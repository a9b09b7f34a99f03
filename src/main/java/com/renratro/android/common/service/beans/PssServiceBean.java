package com.renratro.android.common.service.beans;

/**
 * Declares no methods, so implementing it places no contract on a class.
 */
public interface PssServiceBean
{

}
