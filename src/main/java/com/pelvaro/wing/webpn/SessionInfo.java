/*
 * Marks a ResourceInfo as a session; it adds no methods.
 */
package com.pelvaro.wing.webpn;

public interface SessionInfo extends ResourceInfo {
}
