/*
 * Marker type with no methods; Provider extends it.
 */
package com.pelvaro.wing;

public interface Component {
}
