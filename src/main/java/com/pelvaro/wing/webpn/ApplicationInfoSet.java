/*
 * A resource set of applications, as findDocumentPlayersByExt returns.
 */
package com.pelvaro.wing.webpn;

public interface ApplicationInfoSet extends ResourceInfoSet {
}
