package com.pelvaro.wing.facadesupport;

import com.pelvaro.authentication.tokens.AccessToken;
import com.pelvaro.wing.AccessTokenValidity;
import com.pelvaro.wing.SourceIOException;
import com.pelvaro.wing.types.MultiFarmAuthMode;

/**
 * Combines the farms' answers by mode. ALL: the first answer that is not VALID, else VALID.
 * PRIMARY: the first farm's answer. ANY: VALID once a farm says so, else the first other answer;
 * failures count only when every farm failed.
 */
public class MultiFarmAuthModeInvoker {
    private MultiFarmAuthMode mode;

    public MultiFarmAuthModeInvoker(MultiFarmAuthMode mode) {
        this.mode = mode;
    }

    public AccessTokenValidity Invoke(MultiAuthFunctor[] functors, AccessToken token)
            throws SourceIOException {
        if (functors.length == 0) {
            return AccessTokenValidity.INVALID;
        }
        if (mode == MultiFarmAuthMode.PRIMARY) {
            return functors[0].Invoke(token);
        }
        if (mode == MultiFarmAuthMode.ANY) {
            return invokeAny(functors, token);
        }
        for (int i = 0; i < functors.length; i++) {
            AccessTokenValidity validity = functors[i].Invoke(token);
            if (validity != AccessTokenValidity.VALID) {
                return validity;
            }
        }
        return AccessTokenValidity.VALID;
    }

    private AccessTokenValidity invokeAny(MultiAuthFunctor[] functors, AccessToken token)
            throws SourceIOException {
        AccessTokenValidity other = null;
        SourceIOException failure = null;
        for (int i = 0; i < functors.length; i++) {
            try {
                AccessTokenValidity validity = functors[i].Invoke(token);
                if (validity == AccessTokenValidity.VALID) {
                    return validity;
                }
                if (other == null) {
                    other = validity;
                }
            } catch (SourceIOException x) {
                failure = x;
            }
        }
        if (other == null) {
            throw failure;
        }
        return other;
    }
}
