// Stand-in for the maker's unpublished com.zenjoy.zenutilis.exception.ExceptionHandler.
package com.zenjoy.zenutilis.exception;

public interface ExceptionHandler {

    void handle(Exception ex);
}
