/*
 * Handles failed HTTP responses by passing the status, headers and body to
 * AmazonErrorParser.parseAmazonError. If that call returns instead of throwing, the result is
 * null.
 */
package com.renratro.android.sync.http;

import com.renratro.android.sync.util.AmazonErrorParser;
import com.renratro.android.util.rest.ErrorResponseHandler;
import com.renratro.android.util.rest.HeaderSet;

import java.io.IOException;
import java.io.InputStream;

public class SyncResponseHandler<T> extends ErrorResponseHandler<T> {
  @Override
  public T handleFailure(int httpStatus, HeaderSet headers, InputStream body) throws IOException {
    AmazonErrorParser.parseAmazonError(httpStatus, headers.getHeaders(), body);
    return null;
  }
}
