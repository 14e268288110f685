/*
 * A resource set of sessions, as findReconnectableSessions returns.
 */
package com.pelvaro.wing.webpn;

public interface SessionInfoSet extends ResourceInfoSet {
}
