/*
 * Checked exception for source access failures, built with a message and a cause.
 */
package com.pelvaro.wing;

public class SourceIOException extends Exception {
    public SourceIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
