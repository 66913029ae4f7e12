/*
 * Gathers the app's repositories behind one object, so callers reach them as RepoSet.movies,
 * RepoSet.user and so on. It also holds one Room database handle, accessDb, which is the only
 * value actually built here. Every other field points at an existing repository, so a repository's
 * state is the same whether it is reached directly or through RepoSet.
 */
package com.talnemex.common

import androidx.room.Room

import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.accessability.AccessRepository
import com.talnemex.common.content.audioshow.AudioshowRepository
import com.talnemex.common.content.channels.ChannelsRepository
import com.talnemex.common.content.channels.blackouts.BlackoutsRepository
import com.talnemex.common.content.events.EventsRepository
import com.talnemex.common.content.favorites.FavoritesRepository
import com.talnemex.common.content.movies.MoviesRepository
import com.talnemex.common.content.pages.PagesRepository
import com.talnemex.common.content.paymentMethods.PaymentMethodsRepository
import com.talnemex.common.content.products.ProductsRepository
import com.talnemex.common.content.programs.ProgramsRepository
import com.talnemex.common.content.purchasableContent.PurchasableContentRepository
import com.talnemex.common.content.rentPlans.RentPlansRepository
import com.talnemex.common.content.series.SeriesRepository
import com.talnemex.common.content.stream.StreamRepository
import com.talnemex.common.content.subscriptions.SubscriptionsRepository
import com.talnemex.common.features.access.room.AccessDb
import com.talnemex.common.users.UserRepository
import com.talnemex.libapplication.ApplicationBase

object RepoSet {

    /**
     * Built once when RepoSet is first touched, so ApplicationBase.getInstance() must already be set by
     * then. Renaming "downloads_db" opens a new empty file. On a schema version change with no
     * migration, fallbackToDestructiveMigration drops all stored data instead of failing.
     */
    val accessDb: AccessDb =
        Room.databaseBuilder(ApplicationBase.getInstance().applicationContext,
            AccessDb::class.java, "downloads_db")
            .fallbackToDestructiveMigration()
            .build()
    /**
     * Each field refers to the named object (or companion) itself, not a new instance, so adding a
     * repository takes one line here and creates no extra state.
     */
    val config = ConfigRepository
    val stream = StreamRepository
    val movies = MoviesRepository
    val series = SeriesRepository
    /**
     * Exposed as audio, not under its type's full name.
     */
    val audio = AudioshowRepository
    /**
     * The AccessRepository object, unrelated by reference to accessDb above even though the names
     * are close.
     */
    val access = AccessRepository
    val blackouts = BlackoutsRepository
    val channels = ChannelsRepository
    val pages = PagesRepository
    val programs = ProgramsRepository
    val events = EventsRepository
    val paymentMethods = PaymentMethodsRepository
    val rentPlans = RentPlansRepository
    val products = ProductsRepository
    val purchasableContent = PurchasableContentRepository
    val favorites = FavoritesRepository
    val subscriptions = SubscriptionsRepository
    /**
     * Last entry; keeps the user repository in the same set as the content repositories.
     */
    val user = UserRepository
}
