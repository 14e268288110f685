/*
 * One farm's account operations: checking an AccessToken for expiry, checking a SIDBasedToken
 * together with its account information, filling in a SIDBasedToken's identity, changing a
 * password, and fetching account information for a collection of tokens. Every one of these can
 * throw SourceIOException, and WebPN offers the same set across all the farms.
 */
package com.pelvaro.wing.webpn;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.SIDBasedToken;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.types.ChangePasswordResult;

import java.util.Collection;
import java.util.Map;

public interface MPSFarm {
    AccessTokenValidity checkAccessTokenWithExpiry(AccessToken accessToken) throws SourceIOException;

    AccessTokenValidity checkAccessTokenWithAccountInfo(SIDBasedToken sidBasedToken) throws SourceIOException;

    void fillInUserIdentityInfo(SIDBasedToken sidBasedToken) throws SourceIOException;

    ChangePasswordResult changePassword(AccessToken accessToken, String oldPassword, String newPassword)
            throws SourceIOException;

    String getName();

    Map getFullAccountInfo(Collection accessTokens) throws SourceIOException;
}
