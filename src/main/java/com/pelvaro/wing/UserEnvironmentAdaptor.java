/*
 * Supplies the two maps that a user's context keeps session state and cache in.
 */
package com.pelvaro.wing;

import java.util.Map;

public interface UserEnvironmentAdaptor {
    Map getSessionState();

    Map getSessionCache();
}
