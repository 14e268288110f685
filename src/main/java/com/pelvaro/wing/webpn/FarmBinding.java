package com.pelvaro.wing.webpn;

import com.pelvaro.authentication.tokens.AccessToken;

/** The access token a user has bound for one farm. */
public class FarmBinding {
    private String farmName;
    private AccessToken accessToken;

    public FarmBinding(String farmName, AccessToken accessToken) {
        this.farmName = farmName;
        this.accessToken = accessToken;
    }

    public String getFarmName() {
        return farmName;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
