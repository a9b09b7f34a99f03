/*
 * An IOException that keeps the HTTP status it reports; status 404, for example, gives the message
 * "Received HTTP status code 404".
 */
package com.renratro.android.common.rest;

import java.io.IOException;

public class HttpStatusException extends IOException {
  private static final long serialVersionUID = 1L;
  private int status;

  public HttpStatusException(int status) {
    super("Received HTTP status code " + status);
    this.status = status;
  }

  public int getStatus() {
    return status;
  }
}
