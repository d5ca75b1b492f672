/*
 * Produces arrays of cryptographically random bytes from a fresh SecureRandom on each call. A
 * negative size throws NegativeArraySizeException.
 */
package net.brilano.funvideo.http;

import java.security.SecureRandom;

public class RandomBytes {
  public static byte[] newRandomBytes16() {
    return newRandomBytes(16);
  }

  public static byte[] newRandomBytes32() {
    return newRandomBytes(32);
  }

  public static byte[] newRandomBytes(int size) {
    SecureRandom random = new SecureRandom();
    byte[] bytes = new byte[size];
    random.nextBytes(bytes);
    return bytes;
  }
}
