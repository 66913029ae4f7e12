/*
 * Reports device identity strings and falls back to "unknown" when a value is null. Brand and
 * model come from the developer override when sOverrideBuild is set, and from Build otherwise.
 * Each getter reads its value again on every access.
 */
package ru.valvonex.utils

import android.os.Build
import ru.valvonex.constants.GeneralConstants

object BrandModelProvider {
    @JvmStatic
    val brand: String get() = (if (GeneralConstants.DevelopOptions.Build.sOverrideBuild) GeneralConstants.DevelopOptions.Build.sBrand else Build.BRAND) ?: "unknown"
    @JvmStatic
    val model: String get() =  (if (GeneralConstants.DevelopOptions.Build.sOverrideBuild) GeneralConstants.DevelopOptions.Build.sModel else Build.MODEL) ?: "unknown"
    @JvmStatic
    val device: String get() = Build.DEVICE ?: "unknown"
    @JvmStatic
    val manufacturer: String get() = Build.MANUFACTURER ?: "unknown"
}
