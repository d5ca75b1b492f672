// Stand-in for the maker's unpublished com.zenjoy.promise.Promise: a chain of steps, each run with
// the value the step before resolved; a rejection goes down the chain to each step's onError.
package com.zenjoy.promise;

public class Promise {

    private boolean settled;
    private Object value;
    private Throwable error;
    private PromiseStep next;

    public static Promise of(Object value) {
        Promise promise = new Promise();
        promise.settle(value, null);
        return promise;
    }

    public Promise then(PromiseStep step) {
        Promise result = new Promise();
        step.promise = result;
        boolean fire;
        synchronized (this) {
            next = step;
            fire = settled;
        }
        if (fire) {
            fire(step);
        }
        return result;
    }

    void settle(Object value, Throwable error) {
        PromiseStep step;
        synchronized (this) {
            if (settled) {
                return;
            }
            settled = true;
            this.value = value;
            this.error = error;
            step = next;
        }
        if (step != null) {
            fire(step);
        }
    }

    private void fire(PromiseStep step) {
        if (error != null) {
            step.onError(error);
        } else {
            step.start(value);
        }
    }
}
