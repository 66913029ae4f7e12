/*
 * Resource ids of the locale-switching module's arrays, resolved through Android resources.
 */
package com.talnemex.switchlocale;

public final class R$array {
    public static final int acceptable_locales = 2130903040;
    public static final int replace_language_from = 2130903054;
    public static final int replace_language_to = 2130903055;
}
