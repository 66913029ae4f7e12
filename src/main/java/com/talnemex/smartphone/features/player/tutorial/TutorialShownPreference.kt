/*
 * Declares one boolean preference, keyed "player_tutorial_shown", whose default is false.
 */
package com.talnemex.smartphone.features.player.tutorial

import com.talnemex.tools.preferences.BooleanPreference

/**
 * As a Kotlin object, every caller shares this single instance.
 */
object TutorialShownPreference : BooleanPreference("player_tutorial_shown", false)
