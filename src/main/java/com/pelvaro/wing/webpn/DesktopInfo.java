/*
 * Marks a ResourceInfo as a desktop; it adds no methods.
 */
package com.pelvaro.wing.webpn;

public interface DesktopInfo extends ResourceInfo {
}
