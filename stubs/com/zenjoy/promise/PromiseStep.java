// Stand-in for the maker's unpublished com.zenjoy.promise.PromiseStep: one step of a Promise chain.
// run gets the previous value and ends by resolve (the next step runs) or reject (onError runs).
package com.zenjoy.promise;

public abstract class PromiseStep<T> {

    Promise promise;

    public abstract void run(T value);

    @SuppressWarnings("unchecked")
    void start(Object value) {
        try {
            run((T) value);
        } catch (RuntimeException e) {
            reject(e);
        }
    }

    public void resolve(Object value) {
        promise.settle(value, null);
    }

    public void reject(Throwable error) {
        promise.settle(null, error);
    }

    /** Passes the error on to the next step. */
    public void onError(Throwable error) {
        reject(error);
    }
}
