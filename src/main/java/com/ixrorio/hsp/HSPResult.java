/*
 * Immutable result of an HSP request: a domain naming the component, a numeric code and a detail
 * text.
 */
package com.ixrorio.hsp;

/**
 * Result of an HSP request: code 0 is success.
 */
public final class HSPResult {
    private final String mDomain;
    private final int mCode;
    private final String mDetail;

    private HSPResult(String domain, int code, String detail) {
        mDomain = domain;
        mCode = code;
        mDetail = detail;
    }

    public static HSPResult getResult(String domain, int code, String detail) {
        return new HSPResult(domain, code, detail);
    }

    public int getCode() {
        return mCode;
    }

    public boolean isSuccess() {
        // Only code 0 counts as success; any other value is a failure.
        return mCode == 0;
    }

    @Override
    public String toString() {
        // Example: HSPCORE(16386): another request is in progress.
        return mDomain + "(" + mCode + "): " + mDetail;
    }
}
