/*
 * Marks a ResourceInfo as an application; it adds no methods.
 */
package com.pelvaro.wing.webpn;

public interface ApplicationInfo extends ResourceInfo {
}
