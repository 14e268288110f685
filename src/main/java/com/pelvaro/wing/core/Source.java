/*
 * Extends Provider with the calls a single farm answers about users and tokens: checking a token's
 * validity, filling in a user's identity, changing a password and reading account info. Every call
 * may fail with SourceIOException.
 */
package com.pelvaro.wing.core;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.authentication.tokens.SIDBasedToken;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.types.ChangePasswordResult;

import java.util.Collection;
import java.util.Map;

/** A provider that is one farm: it answers for its own resources, users and tokens. */
public interface Source extends Provider {
    String getName();

    AccessTokenValidity checkAccessTokenWithExpiry(AccessToken accessToken) throws SourceIOException;

    AccessTokenValidity checkAccessTokenWithAccountInfo(SIDBasedToken sidBasedToken) throws SourceIOException;

    /**
     * Takes a SID-based token, whose user and domain can be set after construction through
     * setUserIdentity.
     */
    void fillInUserIdentityInfo(SIDBasedToken sidBasedToken) throws SourceIOException;

    ChangePasswordResult changePassword(AccessToken accessToken, String oldPassword, String newPassword)
            throws SourceIOException;

    Map getFullAccountInfo(Collection accessTokens) throws SourceIOException;
}
