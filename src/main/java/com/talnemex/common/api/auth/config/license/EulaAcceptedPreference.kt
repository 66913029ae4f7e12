/*
 * A single app-wide ObservableBooleanPreference bound to the key pref_eula_accepted.
 */
package com.talnemex.common.api.auth.config.license

import com.talnemex.common.utils.ObservableBooleanPreference

object EulaAcceptedPreference : ObservableBooleanPreference("pref_eula_accepted")
