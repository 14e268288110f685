/*
 * Marker type with no methods; the example passes an empty anonymous one.
 */
package com.pelvaro.wing;

public interface StaticEnvironmentAdaptor {
}
