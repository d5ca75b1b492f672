// Stand-in for the maker's unpublished com.zenjoy.zenutilis.exception.ExceptionReporter: the
// maker's libraries (here the Bus stand-in) report exceptions to the app's global handler.
package com.zenjoy.zenutilis.exception;

public final class ExceptionReporter {

    private static volatile ExceptionHandler handler;

    private ExceptionReporter() {
    }

    public static void setHandler(ExceptionHandler h) {
        handler = h;
    }

    public static void report(Exception ex) {
        ExceptionHandler h = handler;
        if (h != null) {
            h.handle(ex);
        } else {
            ex.printStackTrace();
        }
    }
}
