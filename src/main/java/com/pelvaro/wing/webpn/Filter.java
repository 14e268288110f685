/*
 * A boolean test on one resource and one user, registered through WebPN.addGlobalFilter.
 */
package com.pelvaro.wing.webpn;

public interface Filter {
    boolean doFilter(ResourceInfo info, UserContext userContext);
}
