/*
 * A source I/O failure subtype taking the same message and cause.
 */
package com.pelvaro.wing;

public class SourceUnavailableException extends SourceIOException {
    public SourceUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
