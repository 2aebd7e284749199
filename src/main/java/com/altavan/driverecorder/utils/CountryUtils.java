/*
 * Returns the language code of the default locale.
 */
package com.altavan.driverecorder.utils;

import java.util.Locale;

public class CountryUtils {

    /** 系统语言, 小写, 如 "en" */
    public static String getlanguage() {
        return Locale.getDefault().getLanguage();
    }
}
