/*
 * Checked exception that also carries an error type, which callers can read back to tell kinds of
 * conversion failure apart.
 */
package com.pelvaro.wing;

import com.pelvaro.wing.types.LaunchConversionErrorType;

public class LaunchConversionException extends Exception {
    private LaunchConversionErrorType errorType;

    public LaunchConversionException(String message, LaunchConversionErrorType errorType) {
        super(message);
        this.errorType = errorType;
    }

    public LaunchConversionErrorType getErrorType() {
        return errorType;
    }
}
