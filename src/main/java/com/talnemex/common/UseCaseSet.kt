/*
 * Collects managers and observe-style use cases into one object, so screens reach them from one
 * place. Most fields point at existing objects. The only value created here is ntp, built through
 * Ntp.getInstance from the application context.
 */
package com.talnemex.common

import com.talnemex.common.api.network.NetworkInfoCache
import com.talnemex.common.content.accessability.ObserveWatchAvailabilityState
import com.talnemex.common.content.favorites.FavoritesManager
import com.talnemex.common.content.products.ObserveAllFeaturedProducts
import com.talnemex.common.content.purchasableContent.ObservePurchasable
import com.talnemex.common.features.downloads.DownloadsManager
import com.talnemex.common.features.reminders.RemindersManager
import com.talnemex.common.features.viewmodels.personal.subscriptions.ObserveSubscriptionsState
import com.talnemex.common.helpers.time.Ntp
import com.talnemex.common.payments.products.subscriptions.usecases.ObserveSubscriptionsAndProducts
import com.talnemex.common.users.AgeRestrictionManager
import com.talnemex.common.users.security.PinManager
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.smartphone.screens.payments.ObservePurchasableStatus

/**
 * Touching any member builds every value below, including the Ntp instance, so
 * ApplicationBase.getInstance() must be set first.
 */
object UseCaseSet {
    /**
     * Manager objects for downloads, reminders, age limits, PIN, network info and favorites; each
     * field is the object itself.
     */
    val downloadsManager = DownloadsManager
    val remindersManager = RemindersManager
    val ageRestrictionManager = AgeRestrictionManager
    val pinManager = PinManager
    val networkInfoCache = NetworkInfoCache
    /**
     * Called once, when the object initializes; the result stays fixed for the life of the
     * process.
     */
    val ntp = Ntp.getInstance(ApplicationBase.getInstance().applicationContext)
    val observeWatchAvailabilityState = ObserveWatchAvailabilityState
    val favoritesManager = FavoritesManager

    /**
     * Observers for subscriptions, products and purchase state, each referenced without creating a
     * new instance.
     */
    val observeSubscriptionsAndProducts = ObserveSubscriptionsAndProducts
    val observeSubscriptionsState = ObserveSubscriptionsState
    val observeAllFeaturedProducts = ObserveAllFeaturedProducts
    val observePurchasable = ObservePurchasable
    /**
     * Imported from the smartphone screens package, so this common object depends on that code.
     */
    val observePurchasableStatus = ObservePurchasableStatus
}
