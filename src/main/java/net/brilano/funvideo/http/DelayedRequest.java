/*
 * Extends ApiRequest with an optional start delay and a performance trace that runs from prepare
 * to result. It also raises an UnauthorizedEvent on unauthorized responses and runs a raw body
 * guard after the normal response interceptors.
 */
package net.brilano.funvideo.http;

import net.brilano.funvideo.analytics.performance.NamedPerformanceTrace;
import net.brilano.funvideo.data.events.UnauthorizedEvent;
import net.brilano.funvideo.http.middle.RawBodyGuard;

public class DelayedRequest extends ApiRequest {

    private static RawBodyGuard defaultRawBodyGuard = new RawBodyGuard();
    private int delayMillis;
    private RawBodyGuard rawBodyGuard;
    protected NamedPerformanceTrace trace;

    /**
     * Package-private, so requests are built in this package; retries are off, and all instances
     * share one static RawBodyGuard.
     */
    DelayedRequest() {
        setMaxRetries(0);
        rawBodyGuard = defaultRawBodyGuard;
    }

    public DelayedRequest setTrace(NamedPerformanceTrace trace) {
        this.trace = trace;
        return this;
    }


    @Override
    public void execute() {
        // A delay under 1 ms runs at once. Otherwise the call is posted to the handler, or without
        // a handler the calling thread sleeps; in both cases cancellation is checked again before
        // running.
        if (delayMillis < 1) {
            super.execute();
        } else {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCanceled()) {
                            DelayedRequest.super.execute();
                        }
                    }
                }, delayMillis);
            } else {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the request still runs unless it was canceled.
                    Thread.currentThread().interrupt();
                }
                if (!isCanceled()) {
                    super.execute();
                }
            }
        }
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        if (trace != null) {
            trace.start();
        }
    }

    @Override
    protected void onResult(ApiResponse response) {
        super.onResult(response);
        if (trace != null) {
            // Success is recorded as not being an error response, along with the status code.
            trace.finish(!response.isError(), response.getStatus().getCode());
        }
        if (response.isUnauthorized()) {
            new UnauthorizedEvent(this).send();
        }
    }

    @Override
    protected void notifyResponseInterceptors(ApiRequest request, ApiResponse response) {
        super.notifyResponseInterceptors(request, response);
        if (rawBodyGuard != null) {
            rawBodyGuard.onResult(request, response);
        }
    }
}
