/*
 * A fixed host and port; convertToICAFile writes it as a "host:port" Address value.
 */
package com.pelvaro.wing.types;

public final class ServiceAddress implements ServiceLocation {
    private final String host;
    private final int port;

    public ServiceAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
