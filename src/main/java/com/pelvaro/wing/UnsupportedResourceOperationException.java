/*
 * Resource use failure for an operation that a resource does not support.
 */
package com.pelvaro.wing;

public class UnsupportedResourceOperationException extends ResourceUseException {
    public UnsupportedResourceOperationException(String message, String resourceName) {
        super(message, resourceName);
    }
}
