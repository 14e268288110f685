/*
 * A marker interface with no methods; ServiceAddress implements it.
 */
package com.pelvaro.wing.types;

public interface ServiceLocation {
}
