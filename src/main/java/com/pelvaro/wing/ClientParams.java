/*
 * Keeps named parameters in insertion order, storing string values wrapped in double quotes and
 * literal values exactly as given.
 */
package com.pelvaro.wing;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named client parameters, each kept as the text the client is given. */
public class ClientParams {
    private Map params;

    public ClientParams() {
        params = new LinkedHashMap();
    }

    public ClientParams(ClientParams copy) {
        // The copy gets its own map, so later puts on either object do not show in the other.
        params = new LinkedHashMap(copy.params);
    }

    public void setStringParam(String name, String value) {
        // A value abc is stored, and later returned by getParam, as "abc" with the quotes; a null
        // value becomes the quoted text "null".
        params.put(name, "\"" + value + "\"");
    }

    public void setLiteralParam(String name, String value) {
        params.put(name, value);
    }

    public String getParam(String name) {
        return (String) params.get(name);
    }
}
