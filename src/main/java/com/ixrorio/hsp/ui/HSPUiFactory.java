/*
 * Registry that maps an action name to a view class and its default launch parameters; getUiUri
 * builds a fresh HSPUiUri from each entry.
 */
package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Actions registered with the view class and the default parameters ("a=b&c=d") they launch with.
 */
public final class HSPUiFactory {
    private static final Map<String, String[]> sUris = new HashMap<String, String[]>();

    public static void registerUiUri(String action, String className, String defaultParams) {
        // Registering an action again replaces its class and parameters.
        sUris.put(action, new String[] { className, defaultParams });
    }

    public static HSPUiUri getUiUri(String action) {
        // The action must be registered, or registered is null and the next line throws.
        String[] registered = sUris.get(action);
        HSPUiUri uri = new HSPUiUri(action, registered[0]);
        for (String param : registered[1].split("&")) {
            // The limit of 2 keeps any further '=' in the value. For example,
            // "_gnbShow=false&_history=false" sets _gnbShow and _history to "false".
            String[] pair = param.split("=", 2);
            uri.setParameter(pair[0], pair[1]);
        }
        return uri;
    }
}
