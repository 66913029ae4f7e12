/*
 * Registers the A/B test groups the app knows, each test name paired with its numbered variants,
 * and answers feature questions by querying AbTestManagerCore with a test name and value.
 * getInstance returns the mocked instance when one is set; otherwise it returns a single instance
 * that the holder object creates on first access.
 */
package ru.valvonex.mapi

import java.io.Serializable
import java.util.Collections
import ru.valvonex.abtest.core.ABTestGroup
import ru.valvonex.abtest.core.AbTestManagerCore

class AbTestsManager : Serializable {
    private val mAllGroups: MutableList<ABTestGroup>
    private val mCore: AbTestManagerCore
    /**
     * Read once in init, so this field is a snapshot of the core's state at construction.
     */
    private val isInitialized: Boolean

    init {
        // synchronizedList guards single calls such as add; iterating over the list still needs a
        // lock on the list itself.
        mAllGroups = Collections.synchronizedList(ArrayList())

        mAllGroups.add(ABTestGroup("ab_android_picinpic", "1"))
        mAllGroups.add(ABTestGroup("ab_android_picinpic", "2"))
        mAllGroups.add(ABTestGroup("ab_inapp_review_avod", "1"))
        mAllGroups.add(ABTestGroup("ab_inapp_review_avod", "2"))
        mAllGroups.add(ABTestGroup("ab_test_new_subtitles", "1"))
        mAllGroups.add(ABTestGroup("ab_test_new_subtitles", "2"))
        mAllGroups.add(ABTestGroup("autoplay_content_android", "1"))
        mAllGroups.add(ABTestGroup("autoplay_content_android", "2"))
        mAllGroups.add(ABTestGroup("kids_watch_without_card", "1"))
        mAllGroups.add(ABTestGroup("kids_watch_without_card", "2"))
        // This test has four variants, while every other test above has two.
        mAllGroups.add(ABTestGroup("mobile_start_profiles_new", "1"))
        mAllGroups.add(ABTestGroup("mobile_start_profiles_new", "2"))
        mAllGroups.add(ABTestGroup("mobile_start_profiles_new", "3"))
        mAllGroups.add(ABTestGroup("mobile_start_profiles_new", "4"))

        mCore = AbTestManagerCore()
        isInitialized = mCore.isInitialized()
    }

    /**
     * Uses isAbTestContainsValue with a value string, unlike the variant check below, and this
     * test is not among the registered groups.
     */
    fun isMarathon(): Boolean {
        return mCore.isAbTestContainsValue(
            "ab_marathon_android",
            "marathon_enable"
        )
    }

    /**
     * True when the core reports variant "2" of the new-subtitles test, the second of the two
     * groups registered for it.
     */
    fun isNewSubtitlesParser(): Boolean {
        return mCore.isAbTestContains(
            "ab_test_new_subtitles",
            "2"
        )
    }

    companion object {
        private var sMockedInstance: AbTestsManager? = null

        @JvmStatic
        fun getInstance(): AbTestsManager {
            // A non-null mocked instance takes priority over the holder's instance.
            return if (sMockedInstance == null) InstanceHolder.instance else sMockedInstance!!
        }
    }

    private object InstanceHolder {
        val instance = AbTestsManager()
    }
}
