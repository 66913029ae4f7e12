/*
 * Declares one string preference stored under the key ad_player_url.
 */
package com.talnemex.common.features.advertisement

import com.talnemex.tools.preferences.StringPreference

object AdPlayerUrlPreference : StringPreference("ad_player_url")
