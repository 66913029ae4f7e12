/*
 * Animation resource IDs, loaded with AnimationUtils.loadAnimation or passed as the enter and exit
 * animations of a transition.
 */
package com.talnemex.smartphone;

public final class R$anim {
    public static final int nav_default_enter_anim = 2130772004;
    public static final int nav_default_exit_anim = 2130772005;
    public static final int nav_default_pop_enter_anim = 2130772006;
    public static final int nav_default_pop_exit_anim = 2130772007;
}
