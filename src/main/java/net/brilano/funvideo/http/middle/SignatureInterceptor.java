/*
 * Signs outgoing requests as a request interceptor, using the session held in the given
 * UserSession2. Every request gets an X-Nonce header with the current time as text. Methods other
 * than GET and DELETE also get Content-MD5, the Base64 MD5 of the byte[] tag. When the session has
 * a non-empty key, computeSignature takes an HMAC-SHA1 over newline-terminated parts (path,
 * method, then for body requests the content type and MD5, then the nonce). The result goes into
 * an Authorization header with the session id.
 */
package net.brilano.funvideo.http.middle;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import net.brilano.funvideo.api.beans.v2.UserSession2;
import net.brilano.funvideo.http.ApiRequest;
import net.brilano.funvideo.http.ApiResponse;
import net.brilano.funvideo.http.ResponseListener;
import net.brilano.funvideo.utils.IoUtils;
import com.torvonex.tracking.util.Md5Util;
import net.brilano.funvideo.utils.crypto.HmacSigner;

/**
 * <pre>
 * request
 *  Body: byte[]
 * </pre>
 *
 */
public class SignatureInterceptor implements ResponseListener {
  protected UserSession2 session;

  public SignatureInterceptor(UserSession2 session) {
    this.session = session;
  }

  @Override
  public void onResult(ApiRequest request, ApiResponse response) {
    try {
      // Only GET and DELETE skip the body part. Every other method, including PATCH and POST,
      // takes the Content-MD5 branch.
      if (request.isGet() || request.isDelete()) {
        String nonce = new org.joda.time.DateTime().toString();
        byte[] sessionKeyBytes;
        request.addHeader("X-Nonce", nonce);
        if (hasSessionKey()) {
          // The url with its host removed by IoUtils.stripUrlHost is what gets signed.
          String uri = IoUtils.stripUrlHost(request.getUrl());
          sessionKeyBytes = getSessionKeyBytes();
          String signature = computeSignature(sessionKeyBytes, uri, resolveMethod(request),
                nonce);
          String authorization = buildAuthorization(signature);
          request.addHeader("Authorization", authorization);
        }
      } else {
        String nonce = new org.joda.time.DateTime().toString();
        byte[] contentBytes;
        String contentType;
        byte[] sessionKeyBytes;
        request.addHeader("X-Nonce", nonce);
        // The tag must already be null or a byte[], so a JSON encoder has to run earlier. A null
        // tag is hashed as zero bytes.
        byte[] tag = request.getTag();
        contentBytes = tag != null ? tag : new byte[0];
        String contentMD5 = Base64.encodeToString(Md5Util.md5Digest(contentBytes), Base64.NO_WRAP);
        request.addHeader("Content-MD5", contentMD5);
        if (hasSessionKey()) {
          String uri = IoUtils.stripUrlHost(request.getUrl());
          sessionKeyBytes = getSessionKeyBytes();
          // Must be set when a session key exists, because each signed part is converted to bytes.
          contentType = request.getHeader("Content-Type");
          String signature = computeSignature(sessionKeyBytes, uri, resolveMethod(request), contentType, contentMD5,
                nonce);
          String authorization = buildAuthorization(signature);
          request.addHeader("Authorization", authorization);
        }
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private String resolveMethod(ApiRequest request) {
    // An override header, when present and non-empty, is signed in place of the real method.
    String methodOverride = request.getHeader("X-HTTP-Method-Override");
    return !TextUtils.isEmpty(methodOverride) ? methodOverride : request.getMethod();
  }

  protected String buildAuthorization(String signature) {
    // Example: session id s and signature g give "HMAC s:g".
    return "HMAC " + session.getSessionId()
          + ":" + signature;
  }

  protected boolean hasSessionKey() {
    // Without a session, a session key or a non-empty key string, requests keep the nonce (and the
    // MD5 for body requests) but get no Authorization.
    return session != null
        && session.getSessionKey() != null
        && !TextUtils.isEmpty(session.getSessionKey().getKey());
  }

  protected byte[] getSessionKeyBytes() {
    return session.getSessionKey().keyBytes();
  }

  protected String computeSignature(byte[] sessionKeyBytes, String... parts) {
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
      // Each part, including the last, is followed by one newline. Example: parts /v, GET, n give
      // the bytes "/v\nGET\nn\n", which are then signed with the session key.
      for (String part : parts) {
        out.write(part.getBytes("UTF-8"));
        out.write('\n');
      }
      return HmacSigner.hmacSha1Base64(out.toByteArray(), sessionKeyBytes);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

}
