package com.ixrorio.hsp.auth;

import com.ixrorio.hsp.util.StringUtil;

/**
 * An OAuth token issued by an IdP, sent to the game platform to log in or to map an account.
 */
public final class OAuthData {
    private final String mSiloId;
    private final String mToken;
    private final String mTokenSecret;
    private final long mExpiresIn;

    private OAuthData(String siloId, String token, String tokenSecret, long expiresIn) {
        mSiloId = siloId;
        mToken = token;
        mTokenSecret = tokenSecret;
        mExpiresIn = expiresIn;
    }

    /**
     * The user id and extra data are not known to the callers and are left out.
     */
    public static OAuthData createGlobalGameGSquareOAuthData(String siloId, String userId, String token, String tokenSecret, long expiresIn, String extra) {
        return new OAuthData(siloId, token, tokenSecret, expiresIn);
    }

    /**
     * @return the query parameters that carry this token
     */
    public String toQuery() {
        return "&siloId=" + StringUtil.getUrlEncodedString(mSiloId) + "&token=" + StringUtil.getUrlEncodedString(mToken)
                + "&secret=" + StringUtil.getUrlEncodedString(mTokenSecret) + "&expiresIn=" + mExpiresIn;
    }
}
