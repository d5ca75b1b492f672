/*
 * Holds the outcome of one ApiRequest: an HttpError status, the OkHttp Response if one arrived,
 * and a body that interceptors may replace step by step.
 */
package net.brilano.funvideo.http;

import com.squareup.okhttp.Response;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class ApiResponse {
  private Object body;
  private HttpError status;
  private Response response;
  /**
   * Starts empty and is separate from the HTTP headers. getHeaderValue and getHeaders read only
   * this map.
   */
  private Map<String, String> headers;

  protected ApiResponse(Response response, HttpError status) {
    this.status = status;
    this.response = response;
    this.headers = new HashMap<>();
  }

  public String getHeader(String name) {
    return getHeaderOrDefault(name, null);
  }

  public String getHeaderOrDefault(String name, String defaultValue) {
    // Reads the OkHttp response, which is null for results built in onFailure or handleException.
    // Header lookups therefore need a response that was received.
    return response.header(name, defaultValue);
  }

  public boolean isError() {
    return getStatus().isError();
  }

  public boolean isUnauthorized() {
    return getStatus().getCode() == HttpURLConnection.HTTP_UNAUTHORIZED;
  }

  public String getHeaderValue(String name) {
    return headers.get(name);
  }

  public HttpError getStatus() {
    return status;
  }

  public <E> E getBody() {
    // Unchecked cast to whatever type the caller assigns to. The body is a byte[] until an
    // interceptor replaces it.
    return (E)body;
  }

  public void setBody(Object body) {
    this.body = body;
  }

  public int getStatusCode() {
    return getStatus().getCode();
  }

  public boolean isSuccessful() {
    return getStatus().isSuccess();
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

}
