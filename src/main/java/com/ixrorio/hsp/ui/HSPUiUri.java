package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * A view to launch: its action, the class that shows it and its parameters.
 */
public final class HSPUiUri {
    private final String mAction;
    private final String mClassName;
    private final Map<String, String> mParameters = new HashMap<String, String>();

    HSPUiUri(String action, String className) {
        mAction = action;
        mClassName = className;
    }

    public String getAction() {
        return mAction;
    }

    String getClassName() {
        return mClassName;
    }

    public void setParameter(String key, String value) {
        mParameters.put(key, value);
    }

    public String getParameter(String key) {
        return mParameters.get(key);
    }
}
