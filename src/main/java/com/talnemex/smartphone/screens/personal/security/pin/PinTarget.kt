/*
 * Enumerates the four PIN targets, made Parcelable so navigation can carry one in a Bundle.
 */
package com.talnemex.smartphone.screens.personal.security.pin

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
enum class PinTarget : Parcelable {
    TARGET_CREATE,
    TARGET_UPDATE,
    TARGET_VALIDATE,
    TARGET_DELETE;
}
