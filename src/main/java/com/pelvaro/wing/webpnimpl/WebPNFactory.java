/*
 * Builds the top-level objects: a WebPN over the caller's sources and an Engine on those same
 * sources, then user contexts on a WebPN.
 */
package com.pelvaro.wing.webpnimpl;

import com.pelvaro.wing.StaticEnvironmentAdaptor;
import com.pelvaro.wing.UserEnvironmentAdaptor;
import com.pelvaro.wing.core.Engine;
import com.pelvaro.wing.core.Source;
import com.pelvaro.wing.webpn.UserContext;
import com.pelvaro.wing.webpn.WebPN;

import java.util.Map;

/** The library's start: a WebPN over the caller's farms, and a context for each user. */
public final class WebPNFactory {
    private WebPNFactory() {
    }

    public static WebPN createWebPN(StaticEnvironmentAdaptor env, Source[] sources, Map properties) {
        // The same sources array goes to both the Engine and WebPNImpl.
        return new WebPNImpl(env, new Engine(sources), sources, properties);
    }

    public static UserContext createUserContext(WebPN webPN, UserEnvironmentAdaptor env, Map properties) {
        // The cast requires a WebPN made by createWebPN; any other implementation throws
        // ClassCastException here.
        return new UserContextImpl((WebPNImpl) webPN, env, properties);
    }
}
