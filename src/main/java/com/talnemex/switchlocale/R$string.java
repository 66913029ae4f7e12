/*
 * Resource ids of this module's strings, resolved through Android resources.
 */
package com.talnemex.switchlocale;

public final class R$string {
    public static final int default_locale = 2131951989;
    public static final int switch_language = 2131953173;
}
