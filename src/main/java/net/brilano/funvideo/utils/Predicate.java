/*
 * A single-method check that answers true or false for one value of type T.
 */
package net.brilano.funvideo.utils;

public interface Predicate<T> {
    boolean test(T e);
}
