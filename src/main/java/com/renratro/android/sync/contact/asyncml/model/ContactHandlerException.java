/*
 * Checked exception holding a message, optionally with an underlying cause passed on to Exception.
 */
package com.renratro.android.sync.contact.asyncml.model;

public final class ContactHandlerException extends Exception {
	private static final long serialVersionUID = 4623200805230643847L;

public ContactHandlerException(String errorMsg) {
    super(errorMsg);
  }

  public ContactHandlerException(String errorMsg, Throwable cause) {
    super(errorMsg, cause);
  }
  
}
