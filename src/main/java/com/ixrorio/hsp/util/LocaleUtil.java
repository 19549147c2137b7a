/*
 * Reads the default locale's country code, which is empty when it has none.
 */
package com.ixrorio.hsp.util;

import java.util.Locale;

public final class LocaleUtil {
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
