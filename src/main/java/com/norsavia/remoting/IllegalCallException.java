package com.norsavia.remoting;

/**
 * Thrown when a remote call is made in a state that does not allow it.
 */
public class IllegalCallException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}
