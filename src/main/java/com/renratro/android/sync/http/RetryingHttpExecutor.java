/*
 * Retries HTTP requests, choosing how by the type of exception, within a five-minute window
 * counted from the first failure of a call. Every retry path goes through backoff. backoff checks
 * for cancellation, records the time of the first failure, and rethrows the wrapped error once
 * more than five minutes have passed. A CloudException is retried only if it is the first failure.
 * Client-protocol errors pause 15 seconds before each retry. Other IOExceptions ask the callback
 * whether to retry, and when it declines they fail at once if the device is not connected.
 */
package com.renratro.android.sync.http;

import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.CloudException;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncIOException;
import com.renratro.android.util.enums.SyncStatus;
import com.renratro.android.util.exception.ServerUnavailableException;
import com.renratro.android.util.rest.HttpExecutor;
import com.renratro.android.util.rest.HttpStatusException;
import com.renratro.android.util.rest.ResponseHandler;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Uses the sync callbacks to retry in case of errors.
 */
public class RetryingHttpExecutor extends HttpExecutor {
  private SyncManagerCallback callback;
  /**
   * When true, 401, 403 and 404 HttpStatusExceptions are rethrown instead of retried. The
   * one-argument constructor sets it to false.
   */
  private boolean strictHttpErrors;

  private static Logger log = LoggerFactory.a(RetryingHttpExecutor.class);

  public RetryingHttpExecutor(SyncManagerCallback callback) {
    this(callback, false);
  }

  public RetryingHttpExecutor(SyncManagerCallback callback, boolean strictHttpErrors) {
    this.callback = callback;
    this.strictHttpErrors = strictHttpErrors;
  }

  @Override
  public <T> T execute(HttpRequestBase request, ResponseHandler<T> resHandler) throws IOException {
    // 0 means no failure yet. After the first failure it holds that failure's time in
    // milliseconds, shared across all exception types in this loop.
    long startRetry = 0;
    log.a("execute()");
    while (true) {
      try {
        return super.execute(request, resHandler);
      }
      catch (CloudException e) {
        // A 404 is never retried. Any other CloudException is retried only when no earlier failure
        // has set startRetry. For example, a 500 on the first attempt retries, but a second
        // CloudException of any status is rethrown.
        if ((e.getHttpStatusCode() == HttpStatus.SC_NOT_FOUND) || startRetry > 0) {
          throw e;
        }
        // Wrapping with System_Unavailable means that if backoff gives up, this wrapped error is
        // what the caller receives.
        IOException ex = new SyncIOException(e.getMessage(), e, SyncStatus.System_Unavailable);
        startRetry = backoff(startRetry, ex);
      }
      catch (ClientProtocolException e) {
        // Caught here because it is a ClientProtocolException subtype; it is rethrown without
        // retry.
        if (e instanceof ServerUnavailableException) {
          throw e;
        }
        // In strict mode, 401, 403 and 404 responses are rethrown instead of retried
        if (strictHttpErrors && (e instanceof HttpStatusException)) {
          HttpStatusException he = (HttpStatusException) e;
          if (he.getStatus() == HttpStatus.SC_FORBIDDEN || he.getStatus() == HttpStatus.SC_UNAUTHORIZED
              || he.getStatus() == HttpStatus.SC_NOT_FOUND) {
            throw he;
          }
        }

        IOException ex = new SyncIOException(e.getMessage(), e, SyncStatus.System_Unavailable);
        startRetry = backoff(startRetry, ex);
        // The pause comes after backoff, so the cancel check and time limit run before the
        // 15-second wait.
        sleepQuietly(15000);
      }
      catch (IOException e) {
        log.d("", e, new Object[0]);

        if (e.getCause() instanceof SyncCancelledException) {
          throw e;
        }

        // The second argument tells the callback whether this call has already failed once.
        if (callback.onError(e, startRetry > 0)) {
          IOException ex = new SyncIOException(e.getMessage(), e, SyncStatus.Network_Failure);
          startRetry = backoff(startRetry, ex);
        }
        else {
          NetworkUtil netResult = currentNetwork();
          // Any status other than APP_CONNECTED_TO_NETWORK is treated as disconnected and thrown
          // at once with that status, without going through backoff.
          boolean reset = netResult != NetworkUtil.APP_CONNECTED_TO_NETWORK;
          if (reset) { // not connected
            throw new SyncIOException(e.getMessage(), e, netResult);
          }

          IOException ex = new SyncIOException(e.getMessage(), e, netResult);
          startRetry = backoff(startRetry, ex);
          // The network reports connected, so a "Not Connected" message goes to the callback and
          // the loop tries again.
          callback.onMessage(30000, "Not Connected", null);
        }
      }
    }
  }

  /**
   * Trace: a first failure at t=1000 returns 1000. A failure at t=200000 returns 1000 again. A
   * failure at t=301001 is 300001 ms past the start, over 300000, so ex is thrown. A start time
   * later than now, as after a clock change, resets to now.
   */
  private long backoff(long startRetryIn, IOException ex) throws IOException {
    // Cancellation is checked before the time window, so a cancelled sync ends as a cancellation
    // rather than as the wrapped error.
    checkCancelled("Sync cancelled while retrying HTTP request");
    long startRetry = startRetryIn;
    long now = System.currentTimeMillis();
    if (startRetry == 0 || startRetry > now) {
      startRetry = now;
    }
    else if (now - startRetry > 5 * 60 * 1000) { // 5 minutes limit
      // aborting retry process
      throw ex;
    }
    return startRetry;
  }

  private NetworkUtil currentNetwork() throws IOException {
    NetworkUtil res;
    try {
      res = callback.getNetworkStatus();
    }
    catch (SyncCancelledException e) {
      // wrap the SyncCancelledException in an IOException, as checkCancelled does
      IOException ioex = new IOException();
      ioex.initCause(e);
      // Gives the caller the same IOException-with-cancelled-cause shape that the catch blocks in
      // execute test for.
      throw ioex;
    }
    return res;
  }

  private void sleepQuietly(long delay) {
    try {
      // An interrupt only ends the sleep early; the loop carries on.
      Thread.sleep(delay);
    }
    catch (InterruptedException e) {}
  }

  protected final void checkCancelled(String message) throws IOException {
    // method checks if sync is cancelled and then throws back the exception up to the
    // SyncCancelledException as in case of SyncCancelledException retrying is not required.
    if (callback.isCancelled()) {
      // The cause is what the catch blocks and RetryingGateway check to stop retrying.
      IOException ioex = new IOException();
      ioex.initCause(new SyncCancelledException(message));
      throw ioex;
    }
  }
}
