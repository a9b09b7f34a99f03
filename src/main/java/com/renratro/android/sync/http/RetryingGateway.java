/*
 * Wraps the REST client's request execution in a retry loop that the sync callback steers. It also
 * supplies an HTTP executor whose client can be closed when the sync completes. execute repeats
 * the parent call after each IOException while the callback agrees to retry and the retry count is
 * under ten. Otherwise it looks up current connectivity and passes it to
 * SyncUtils.throwSyncIOException. Server-unavailable errors, and IOExceptions whose cause is
 * SyncCancelledException, propagate at once. The nested RestApiConfig singleton reads two feature
 * switches from ConfigurationManager a single time.
 */
package com.renratro.android.sync.http;

import android.content.Context;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.callbacks.SyncCompletionListener;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.util.SyncUtils;
import com.renratro.android.util.exception.ServerUnavailableException;
import com.renratro.android.util.http.ConfiguredHttpClient;
import com.renratro.android.util.rest.BodySerializer;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.HttpExecutor;
import com.renratro.android.util.rest.ResponseHandler;
import com.renratro.android.util.rest.RestClient;
import com.renratro.android.util.util.IoUtils;

import java.io.IOException;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;

public class RetryingGateway extends RestClient {
  public static final class RestApiConfig {
    private boolean fileSyncEnabled;
    private boolean contactSyncEnabled;
    private static Logger log = LoggerFactory.a(RestApiConfig.class);
    /**
     * Created when the nested class is initialised, so the switches are read once and later
     * configuration changes are not seen.
     */
    private static RestApiConfig instance = new RestApiConfig();

    public static RestApiConfig getInstance() {
      return instance;
    }

    /**
     * Default constructor will load configuration parameters
     */
    private RestApiConfig() {
      ConfigurationManager cfg = ConfigurationManager.getInstance();
      // Both switches fall back to false when the configuration has no value for them.
      fileSyncEnabled = cfg.get("UseRestApiForFileSync", Boolean.class, false);
      contactSyncEnabled = cfg.get("UseRestApiForContactSync", Boolean.class, false);
      log.a("useRestApiForContactSync=" + contactSyncEnabled + " useRestApiForFileSync="
          + fileSyncEnabled);
    }

    public boolean isFileSyncEnabled() {
      return fileSyncEnabled;
    }

    public boolean isContactSyncEnabled() {
      return contactSyncEnabled;
    }
  }

  private SyncManagerCallback callback;
  private static Logger log = LoggerFactory.a(RetryingGateway.class);
  private Context appContext;

  public RetryingGateway(Context context, SyncManagerCallback callback) {
    // The executor gets the same callback so it can register itself for completion.
    super(context, new CancellableHttpClient(context, callback));

    this.appContext = context.getApplicationContext();
    this.callback = callback;
  }

  @Override
  protected <TReq, TRes> TRes execute(String httpMethod, Gateway gateway, String path,
      String query, List<Header> headers, TReq content, BodySerializer<TReq> reqSerializer,
      ResponseHandler<TRes> resHandler) throws IOException {
    IOException ioex;
    // Trace: the first failure sees retryCnt 0 and retries, leaving 1. The tenth failure sees 9
    // and retries, leaving 10. The eleventh failure sees 10, fails the check and takes the error
    // path, so at most eleven attempts run.
    final int maxRetries = 10;
    int retryCnt = 0;
    while (true) {
      try {
        return super.execute(httpMethod, gateway, path, query, headers, content, reqSerializer,
            resHandler);
      }
      catch (ServerUnavailableException ex) {
        // Caught ahead of the general IOException handler, so it is rethrown unchanged, without
        // consulting the callback and without retry.
        throw ex;
      }
      catch (IOException e) {
        // Cancellation arrives as an IOException whose cause is SyncCancelledException. It is
        // rethrown immediately so a cancelled sync is never retried.
        if (e.getCause() instanceof SyncCancelledException) {
          throw e;
        }
        ioex = e;

        StringBuilder logMsg = new StringBuilder().append(httpMethod).append(' ').append(path)
            .append(query == null ? "" : '?' + query);

        // The callback is asked on every failure with false as its second argument. Even when it
        // agrees, the retry limit below still applies.
        boolean willRetry = callback.onError(ioex, false);

        if (willRetry && (retryCnt < maxRetries)) {
          log.c("Retrying request [" + logMsg.toString() + "]. " + ioex.getMessage());
        }
        else {
          log.d("Error during request [" + logMsg.toString() + "].", ioex);

          // Network state is looked up only on the give-up path and passed along with the original
          // message.
          NetworkUtil netResult = NetworkUtil.getNetworkConnectivity(appContext);
          SyncUtils.throwSyncIOException(netResult, ioex.getMessage());
        }
        retryCnt++;
      }
    }

  }

  /**
   * HTTP executor whose client can be closed from another thread once the sync completes.
   */
  private static class CancellableHttpClient extends HttpExecutor implements SyncCompletionListener {
    private Context context;
    private SyncManagerCallback callback;
    /**
     * Holds the client created for the request now running, so onComplete can close it from
     * another thread. createHttpClient sets it and execute clears it.
     */
    private HttpClient client;

    public CancellableHttpClient(Context context, SyncManagerCallback callback) {
      this.context = context.getApplicationContext();
      this.callback = callback;
    }

    @Override
    public <T> T execute(final HttpRequestBase httpMethod, final ResponseHandler<T> resHandler)
        throws IOException {
      // Only when this setting is on does each request register this executor with the callback
      // for completion.
      if (SyncSettings.create(context).isTriggerHttpHangFix()) {
        callback.setCompletionListener(this);
      }

      try {
        return super.execute(httpMethod, resHandler);
      }
      finally {
        // Cleared in finally, whether the request returned or threw, so a later completion does
        // not close a client whose request already finished.
        client = null;
      }
    }

    @Override
    protected HttpClient createHttpClient() {
      // Each new client is recorded in the field before it is returned, which is what lets
      // onComplete reach it.
      client = new ConfiguredHttpClient();
      return client;
    }

    @Override
    public void onComplete() {
      // Closes whatever client the running request holds, ignoring close errors, then clears the
      // field.
      IoUtils.closeQuietly(client);
      client = null;
    }
  }
}
