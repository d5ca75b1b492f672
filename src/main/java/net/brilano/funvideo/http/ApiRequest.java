/*
 * Builds one HTTP call through OkHttp with chained setters, runs it off the calling thread, and
 * hands an ApiResponse to a Callback. Setters fill a Request.Builder and a readable header
 * snapshot. execute() runs onPrepare and the request interceptors on the dispatcher's executor,
 * turns the tag into the body, and enqueues the call with this object as OkHttp's callback.
 * onFailure and onResponse wrap the outcome in an ApiResponse, and finishOrRetry then resends the
 * built request or delivers the result. A synchronized canceled flag gates enqueueing, retries and
 * delivery.
 */
package net.brilano.funvideo.http;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.ProcessInfo;
import net.brilano.funvideo.http.middle.DataChecker;

public class ApiRequest implements com.squareup.okhttp.Callback {
  private OkHttpClient okClient;
  private String method;
  private Request.Builder requestBuilder = new Request.Builder();
  /**
   * Kept beside requestBuilder because interceptors call getHeader before the Request exists, and
   * a Request.Builder cannot be read back.
   */
  private Headers.Builder headerBuilder = new Headers.Builder();
  private Headers headers;
  private String url;
  /**
   * Doubles as the request body. Request interceptors may replace it, and execute() casts it to
   * byte[].
   */
  private Object tag;
  protected Handler handler;
  private Runnable deliverRunnable;
  private ApiResponse response;
  private Call call;
  private Request request;
  private int maxRetries;
  private int retryCount;
  private boolean canceled;
  /**
   * Called in insertion order with a null response, before the request is built.
   */
  private List<ResponseListener> requestInterceptors = new ArrayList<>();
  /**
   * Called in insertion order, only after a response whose status isSuccessful. A throw from any
   * of them turns the response into DATA_ERROR.
   */
  protected List<ResponseListener> responseInterceptors = new ArrayList<>();
  private Callback callback;
  private ExecutorService executor;
  private static OkHttpClient sharedClient;

  public ApiRequest() {
    super();
    // The handler is bound to the constructing thread's Looper. On a thread without one it stays
    // null, and results are delivered on OkHttp's callback thread.
    Looper myLooper = Looper.myLooper();
    if (myLooper != null) {
      handler = new Handler(myLooper);
    }
    deliverRunnable = new Runnable() {
      @Override
      public void run() {
        deliverResult();
      }
    };
    useGet();
  }

  public ApiRequest useGet() {
    method = "GET";
    return this;
  }

  public ApiRequest usePost() {
    method = "POST";
    return this;
  }

  public ApiRequest useDelete() {
    method = "DELETE";
    return this;
  }

  public ApiRequest usePatch() {
    method = "PATCH";
    return this;
  }

  public ApiRequest setUrl(String url) {
    this.url = url;
    requestBuilder.url(url);
    return this;
  }

  public ApiRequest setTag(Object tag) {
    this.tag = tag;
    return this;
  }

  public ApiRequest addHeader(String key, String value) {
    // set replaces any earlier value of the same name, and the snapshot is rebuilt each time, so
    // getHeader sees the latest value. Example: setting Content-Type twice keeps only the second
    // value.
    headers = headerBuilder.set(key, value).build();
    requestBuilder.header(key, value);
    return this;
  }

  public ApiRequest setCallback(Callback callback) {
    this.callback = callback;
    return this;
  }

  public ApiRequest setMaxRetries(int maxRetries) {
    this.maxRetries = maxRetries;
    return this;
  }

  public ApiRequest setClient(OkHttpClient okClient) {
    this.okClient = okClient;
    // Each call adds one more pass-through interceptor to the client it is given.
    addPassThroughInterceptor();
    return this;
  }

  public String getUrl() {
    return url;
  }

  public <T> T getTag() {
    // Unchecked cast: a caller asking for the wrong type gets a ClassCastException at its own
    // assignment.
    return (T) tag;
  }

  public String getMethod() {
    return method;
  }

  public boolean isGet() {
    return TextUtils.equals(method, "GET");
  }

  public boolean isDelete() {
    return TextUtils.equals(method, "DELETE");
  }

  /**
   * Protected so a subclass can install a different interceptor. This one forwards the request
   * unchanged.
   */
  protected void addPassThroughInterceptor() {
    okClient.interceptors().add(new Interceptor() {
      @Override
      public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
      }
    });
  }

  public ApiRequest addRequestInterceptor(ResponseListener interceptor) {
    requestInterceptors.add(interceptor);
    return this;
  }

  public ApiRequest addResponseInterceptor(ResponseListener interceptor) {
    responseInterceptors.add(interceptor);
    return this;
  }

  public String getHeader(String name) {
    // headers is assigned only by addHeader, so at least one header must be added before this is
    // read.
    return headers.get(name);
  }

  protected OkHttpClient getClient() {
    if (okClient == null) {
      // Each request lazily gets its own clone of the shared client, and setClient adds its
      // interceptor to that clone.
      setClient(getSharedClient().clone());
    }
    return okClient;
  }

  /**
   * Shares this object's lock with the enqueue step in execute and with deliverResult. A cancel
   * before enqueue stops the call from being created. A later cancel cancels the call and drops a
   * delivery already posted to the handler. A second cancel does nothing.
   */
  public synchronized void cancel() {
    try {
      if (!canceled) {
        canceled = true;
        if (call != null) {
          call.cancel();
          call = null;
        }
        if (handler != null) {
          handler.removeCallbacks(deliverRunnable);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized boolean isCanceled() {
    return canceled;
  }

  public void execute() {
    if (executor == null) {
      // Reuses OkHttp's dispatcher executor, so the interceptors and body building never run on
      // the caller's thread.
      executor = getClient().getDispatcher().getExecutorService();
    }
    executor.submit(new Runnable() {
      @Override
      public void run() {
        try {
          onPrepare();
          // Runs before the body is read, so interceptors can still set headers and swap the tag
          // for encoded bytes.
          runRequestInterceptors();
          if (hasBody()) {
            // By now the tag must be null or a byte[]. Any other type makes the cast throw, and
            // handleException reports it as UNKNOWN.
            byte[] body = (byte[]) tag;
            if (body == null) {
              body = new byte[0];
            }
            String contentType = getHeader("Content-Type");
            // The body's media type is whatever the Content-Type header holds at this moment.
            MediaType mediaType = MediaType.parse(contentType);
            RequestBody requestBody = RequestBody.create(mediaType, body);
            requestBuilder.method(method, requestBody);
          } else {
            requestBuilder.method(method, null);
          }
          request = requestBuilder.build();
          // The canceled check and the enqueue share one lock with cancel(). That way a cancel
          // either comes first and prevents the call, or finds call set and cancels it.
          synchronized (ApiRequest.this) {
            if (!canceled) {
              call = getClient().newCall(request);
              call.enqueue(ApiRequest.this);
            }
          }
        } catch (Exception e) {
          handleException(e);
        }
      }
    });
  }

  protected void onPrepare() {
  }

  protected void onResult(ApiResponse response) {
  }

  /**
   * Only these methods get a RequestBody. GET and DELETE are built with a null body.
   */
  private boolean hasBody() {
    return method.equals("POST") || method.equals("PUT")
        || method.equals("SEARCH") || method.equals("PATCH");
  }

  private synchronized void retryRequest() {
    if (!canceled) {
      request = request.newBuilder().build(); // rebuild a fresh copy of the request
      // A new Call is needed because an OkHttp Call can be enqueued only once. Request
      // interceptors do not run again, so a retry reuses the same headers, including any nonce and
      // signature.
      call = getClient().newCall(request);
      call.enqueue(this);
    }
  }

  private void handleException(Exception e) {
    e.printStackTrace();
    // A failure while building the request is reported as UNKNOWN; it is retried like a network
    // error only once the request was built.
    response = new ApiResponse(null, HttpError.UNKNOWN);
    finishOrRetry();
  }

  @Override
  public void onFailure(Request request, IOException e) {
    e.printStackTrace();
    // classifyError maps the exception to UNKNOWN_HOST, TIMEOUT or NETWORK_ERROR, and onFailure
    // carries no OkHttp Response.
    response = new ApiResponse(null, classifyError(e));
    finishOrRetry();
  }

  @Override
  public void onResponse(Response res) throws IOException {
    int code = res.code();
    HttpError status = new HttpError(code, res.message());
    response = new ApiResponse(res, status);
    // Only a 200 has its body read. Other codes keep a null body and whatever status HttpError
    // derives from the code and message.
    if (code == HttpURLConnection.HTTP_OK) {
      try {
        byte[] result = res.body().bytes();
        response.setBody(result);
      } catch (IOException e) {
        e.printStackTrace();
        // A failed read replaces the status with the classified network error, but still keeps res
        // so headers stay readable.
        response = new ApiResponse(res, classifyError(e));
      } catch (Exception e) {
        e.printStackTrace();
        response = new ApiResponse(res, HttpError.UNKNOWN);
      }
    }
    try {
      // Response interceptors run only when the status isSuccessful. Any exception they throw
      // turns the result into DATA_ERROR, keeping res.
      notifyIfSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
      response = new ApiResponse(res, HttpError.DATA_ERROR);
      // Outside a test build, a DataCheckerException is rethrown wrapped and leaves onResponse
      // before finishOrRetry is reached.
      if (e instanceof DataChecker.DataCheckerException
          && !ProcessInfo.isTestBuild()) {
        throw new RuntimeException(e);
      }
    }
    finishOrRetry();
  }

  private void finishOrRetry() {
    // A canceled request gets neither a retry nor a delivery.
    if (!isCanceled()) {
      // A successful response goes straight to delivery. An error goes to delivery only when
      // tryRetry declines to resend.
      if (response.isError() && tryRetry()) {
        return;
      }
      deliver();
    }
  }

  /**
   * retryCount counts failures. With maxRetries 2, failures 1 and 2 retry and failure 3 delivers,
   * so there are at most 3 sends. With the default of 0, nothing is retried, and neither is a
   * request that was never built.
   */
  private boolean tryRetry() {
    retryCount++;
    if (retryCount > maxRetries || request == null) {
      return false;
    }
    retryRequest();
    return true;
  }

  private void deliver() {
    // With no Looper there is nothing to post to, so delivery happens on the current OkHttp
    // thread.
    if (handler == null) {
      deliverResult();
    } else {
      handler.post(deliverRunnable);
    }
  }

  /**
   * Holds the same lock as cancel, so a cancel that wins the lock suppresses both onResult and the
   * callback. Exceptions from onResult are only logged, so the callback still runs.
   */
  private synchronized void deliverResult() {
    if (canceled) {
      return;
    }
    try {
      onResult(response);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (callback != null) {
      callback.onComplete(this, response);
    }
  }

  private void runRequestInterceptors() {
    // Request interceptors see a null response, because nothing has been sent yet.
    notifyRequestInterceptors(this, null);
  }

  protected void notifyRequestInterceptors(ApiRequest request, ApiResponse response) {
    for (ResponseListener interceptor : requestInterceptors) {
      interceptor.onResult(request, response);
    }
  }

  private void notifyIfSuccessful() {
    if (response.isSuccessful()) {
      notifyResponseInterceptors(this, response);
    }
  }

  protected void notifyResponseInterceptors(ApiRequest request, ApiResponse response) {
    for (ResponseListener interceptor : responseInterceptors) {
      interceptor.onResult(request, response);
    }
  }

  public static OkHttpClient getSharedClient() {
    // Created on first use and then reused for every later call.
    if (sharedClient == null) {
      sharedClient = createDefaultClient();
    }
    return sharedClient;
  }

  private static HttpError classifyError(IOException e) {
    HttpError error;
    // Example: a DNS failure maps to UNKNOWN_HOST, a read timeout to TIMEOUT, and any other
    // IOException to NETWORK_ERROR.
    if (e instanceof UnknownHostException) {
      error = HttpError.UNKNOWN_HOST;
    } else if (e instanceof SocketTimeoutException) {
      error = HttpError.TIMEOUT;
    } else {
      error = HttpError.NETWORK_ERROR;
    }
    return error;
  }

  public static OkHttpClient createDefaultClient() {
    OkHttpClient client = new OkHttpClient();
    // Connect timeout is 15 s and read timeout is 20 s.
    client.setConnectTimeout(15000, TimeUnit.MILLISECONDS);
    client.setReadTimeout(20000, TimeUnit.MILLISECONDS);
    client.setFollowRedirects(true);
    FunVideoApplication context = FunVideoApplication.getAppInstance();
    // getExternalFilesDir returns null when external storage is unavailable, so the cache falls
    // back to the app's internal files directory.
    File file = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    if (file == null) {
      file = context.getFilesDir();
    }
    File cacheDir = new File(file, "apiCache");
    cacheDir.getParentFile().mkdirs();
    // The response cache is capped at 10,000,000 bytes, about 9.5 MiB.
    client.setCache(new Cache(cacheDir, 10_000_000));
    return client;
  }

  /**
   * Receives the final ApiResponse at most once per delivery, after onResult, and never for a
   * canceled request.
   */
  public interface Callback {
    void onComplete(ApiRequest request, ApiResponse response);
  }
}
