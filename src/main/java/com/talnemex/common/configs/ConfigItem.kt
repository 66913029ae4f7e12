/*
 * Holds the app's remote configuration as one immutable value that can be passed between Android
 * components. The companion factory fromDto builds it from two optional server DTOs. Each missing
 * field is filled from an Android string or integer resource or from a hard-coded default.
 * writeToParcel and the nested Creator must handle the fields in exactly the same order, with an
 * int presence flag before each nullable number. The class writes by hand the members a data class
 * would generate, and purchasesEnabled always reads as true in each of them; getAllowedDrm and
 * getCastAllowedDrm pick a DRM name from the stored lists.
 */
package com.talnemex.common.configs

import android.content.res.Resources
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.R
import com.talnemex.common.api.ApiUtils
import com.talnemex.common.api.auth.config.SocialType
import com.talnemex.common.content.votes.VoteOfferParams
import com.talnemex.kotlin.extensions.enums.WithKey
import com.talnemex.libmediaplayercommon.base.player.utils.AnalyticsClientConfig
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import java.io.Serializable

/**
 * Constructor parameters are listed in the same order used by writeToParcel, createFromParcel,
 * copy and the componentN functions, so adding or moving a field means updating all of them
 * together. purchasesEnabled has no val, so the value passed in is never stored; the property of
 * the same name below shadows it.
 */
class ConfigItem(
    val adsDisableProductId: String,
    val adsPath: String,
    val feedbackUrlTemplate: String,
    val playerFiltersUrl: String,
    val mainSiteUrl: String,
    val googlePlayLink: String,
    val googlePlayWorldLink: String?,
    val apkDownloadUrlTemplate: String,
    val webAuthUrl: String,
    val ntpServer: String,
    val castAllowedDrms: List<String>,
    val allowedDrms: List<String>,
    val adViewPreparingTimeout: Long?,
    val adVastResolvingTimeout: Long?,
    val adContentLocalCdn: String?,
    val isRegistrationEmailRequired: Boolean,
    val needHideAllPrices: Boolean,
    val adPlayerUrl: String?,
    val trackingUrls: List<String>?,
    val oauthProviders: List<SocialType>,
    val networkTestUrl2M: String?,
    val epgPageDaysBackward: Int,
    val epgPageDaysForward: Int,
    val voteOfferConfig: VoteOfferParams,
    val registrationConfirmation: PhoneConfirmation,
    val resetConfirmation: PhoneConfirmation,
    val analyticsClientConfig: AnalyticsClientConfig,
    purchasesEnabled: Boolean,
    val iptvAuthUrl: String?,
    val defaultContentStorageTime: Int,
    val cancelConflictingPlans: Boolean,
    val paginationLimit: Int,
    val deeplinkScheme: String,
    val blurInappropriateCards: Boolean,
    val featureFaq: Boolean,
    val featurePaymentsHistory: Boolean,
    val featureRcuSearch: Boolean,
    val ageRestrictionConfirmationTimeoutSecs: Int?,
    val storefront: String,
) : Serializable, Parcelable {

    // Purchases are always reported as enabled, whatever value was passed in.
    val purchasesEnabled: Boolean
        get() = true

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    /**
     * Field order here is the wire format that Creator.createFromParcel reads back, so both must
     * change together or later fields will be read from the wrong offsets.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(adsDisableProductId)
        writeString(adsPath)
        writeString(feedbackUrlTemplate)
        writeString(playerFiltersUrl)
        writeString(mainSiteUrl)
        writeString(googlePlayLink)
        // Parcel.writeString accepts null, and readString on the other side returns null, so
        // nullable strings need no extra flag.
        writeString(googlePlayWorldLink)
        writeString(apkDownloadUrlTemplate)
        writeString(webAuthUrl)
        writeString(ntpServer)
        // Written as string lists, and read back with createStringArrayList; a null trackingUrls
        // round-trips as null the same way.
        writeStringList(castAllowedDrms)
        writeStringList(allowedDrms)
        // A Long has no null encoding in a Parcel, so a 0/1 presence int is written first and the
        // long follows only when present; the reader checks the same flag before calling readLong.
        if (adViewPreparingTimeout == null) writeInt(0) else {
            writeInt(1)
            writeLong(adViewPreparingTimeout)
        }
        if (adVastResolvingTimeout == null) writeInt(0) else {
            writeInt(1)
            writeLong(adVastResolvingTimeout)
        }
        writeString(adContentLocalCdn)
        // Booleans go out as 1 or 0 ints, and the reader treats any non-zero value as true.
        writeInt(if (isRegistrationEmailRequired) 1 else 0)
        writeInt(if (needHideAllPrices) 1 else 0)
        writeString(adPlayerUrl)
        writeStringList(trackingUrls)
        // The count is written before the elements so the reader can size List(parcel.readInt())
        // and call SocialType.CREATOR once per element.
        writeInt(oauthProviders.size)
        oauthProviders.forEach { it.writeToParcel(this, flags) }
        writeString(networkTestUrl2M)
        writeInt(epgPageDaysBackward)
        writeInt(epgPageDaysForward)
        // These three nested objects write their own fields inline rather than via
        // writeParcelable, so the reader must call their CREATORs directly in the same order.
        voteOfferConfig.writeToParcel(this, flags)
        registrationConfirmation.writeToParcel(this, flags)
        resetConfirmation.writeToParcel(this, flags)
        // Written with writeParcelable, which records the class name, so the reader uses
        // readParcelable with a class loader to restore it.
        writeParcelable(analyticsClientConfig, flags)
        // The purchasesEnabled slot is always written as 1, matching the getter; it is kept so the
        // reader's slot count stays aligned.
        writeInt(if (true) 1 else 0)
        writeString(iptvAuthUrl)
        writeInt(defaultContentStorageTime)
        writeInt(if (cancelConflictingPlans) 1 else 0)
        writeInt(paginationLimit)
        writeString(deeplinkScheme)
        writeInt(if (blurInappropriateCards) 1 else 0)
        writeInt(if (featureFaq) 1 else 0)
        writeInt(if (featurePaymentsHistory) 1 else 0)
        writeInt(if (featureRcuSearch) 1 else 0)
        // Same presence-flag scheme as the Long timeouts: flag 0 means null, flag 1 means an int
        // follows.
        if (ageRestrictionConfirmationTimeoutSecs == null) writeInt(0) else {
            writeInt(1)
            writeInt(ageRestrictionConfirmationTimeoutSecs)
        }
        writeString(storefront)
    }

    /**
     * Picks the first entry of allowedDrmInternal that the caller supports, in config order rather
     * than caller order. With a null or empty list it goes straight to SPBTVCAS. If nothing
     * matches, it returns "widevine" when the caller lists it, else SPBTVCAS. For example,
     * allowedDrms = ["widevine", "x"] on a device without DASH widevine support filters to ["x"].
     * With supportedDrms = ["widevine"] nothing matches, so the last branch still returns
     * "widevine".
     */
    fun getAllowedDrm(supportedDrms: List<String>?): String {
        if (supportedDrms.isNullOrEmpty()) return SPBTVCAS
        return allowedDrmInternal.firstOrNull { item -> supportedDrms.contains(item) }
            ?: if (supportedDrms.contains("widevine")) "widevine" else SPBTVCAS
    }

    /**
     * Like getAllowedDrm, but it uses castAllowedDrms unfiltered and has no "widevine" branch. For
     * example, castAllowedDrms = ["widevine", SPBTVCAS] and supportedDrms = [SPBTVCAS] gives
     * SPBTVCAS, since "widevine" is not supported.
     */
    fun getCastAllowedDrm(supportedDrms: List<String>?): String {
        if (supportedDrms.isNullOrEmpty()) return SPBTVCAS
        return castAllowedDrms.firstOrNull { item -> supportedDrms.contains(item) } ?: SPBTVCAS
    }

    /**
     * Keeps only the scheme and authority (host plus any port and user info) of mainSiteUrl,
     * dropping path, query and fragment. It is recomputed by parsing on every read.
     */
    val mainSiteBaseUrl: String
        get() {
            val mainUrl = Uri.parse(mainSiteUrl)
            return mainUrl.scheme + "://" + mainUrl.authority
        }

    /**
     * Removes every "widevine" entry when PlayerUtils reports no DASH widevine playback, keeping
     * the remaining order. It is re-evaluated on each access, so it follows the current player
     * check rather than a cached value.
     */
    private val allowedDrmInternal: List<String>
        get() = if (PlayerUtils.isPlayerDashWidevineSupported()) allowedDrms
        else allowedDrms.filterNot { item -> item == "widevine" }

    /**
     * Compares every stored field by value. purchasesEnabled is left out because it is true for
     * every instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ConfigItem) return false

        // Lists and nested objects are compared with ==, so equality depends on their own equals;
        // the lists compare element by element in order.
        return (adsDisableProductId == other.adsDisableProductId &&
                adsPath == other.adsPath &&
                feedbackUrlTemplate == other.feedbackUrlTemplate &&
                playerFiltersUrl == other.playerFiltersUrl &&
                mainSiteUrl == other.mainSiteUrl &&
                googlePlayLink == other.googlePlayLink &&
                googlePlayWorldLink == other.googlePlayWorldLink &&
                apkDownloadUrlTemplate == other.apkDownloadUrlTemplate &&
                webAuthUrl == other.webAuthUrl &&
                ntpServer == other.ntpServer &&
                castAllowedDrms == other.castAllowedDrms &&
                allowedDrms == other.allowedDrms &&
                adViewPreparingTimeout == other.adViewPreparingTimeout &&
                adVastResolvingTimeout == other.adVastResolvingTimeout &&
                adContentLocalCdn == other.adContentLocalCdn &&
                isRegistrationEmailRequired == other.isRegistrationEmailRequired &&
                needHideAllPrices == other.needHideAllPrices &&
                adPlayerUrl == other.adPlayerUrl &&
                trackingUrls == other.trackingUrls &&
                oauthProviders == other.oauthProviders &&
                networkTestUrl2M == other.networkTestUrl2M &&
                epgPageDaysBackward == other.epgPageDaysBackward &&
                epgPageDaysForward == other.epgPageDaysForward &&
                voteOfferConfig == other.voteOfferConfig &&
                registrationConfirmation == other.registrationConfirmation &&
                resetConfirmation == other.resetConfirmation &&
                analyticsClientConfig == other.analyticsClientConfig &&
                iptvAuthUrl == other.iptvAuthUrl &&
                defaultContentStorageTime == other.defaultContentStorageTime &&
                cancelConflictingPlans == other.cancelConflictingPlans &&
                paginationLimit == other.paginationLimit &&
                deeplinkScheme == other.deeplinkScheme &&
                blurInappropriateCards == other.blurInappropriateCards &&
                featureFaq == other.featureFaq &&
                featurePaymentsHistory == other.featurePaymentsHistory &&
                featureRcuSearch == other.featureRcuSearch &&
                ageRestrictionConfirmationTimeoutSecs == other.ageRestrictionConfirmationTimeoutSecs &&
                storefront == other.storefront)
    }

    /**
     * Combines fields in constructor order with the usual 31 multiplier, using 0 for null values
     * and 1 or 0 for booleans. Every field used in equals feeds in here, so equal objects hash
     * equally.
     */
    override fun hashCode(): Int {
        var result = adsDisableProductId.hashCode()
        result = 31 * result + adsPath.hashCode()
        result = 31 * result + feedbackUrlTemplate.hashCode()
        result = 31 * result + playerFiltersUrl.hashCode()
        result = 31 * result + mainSiteUrl.hashCode()
        result = 31 * result + googlePlayLink.hashCode()
        result = 31 * result + (googlePlayWorldLink?.hashCode() ?: 0)
        result = 31 * result + apkDownloadUrlTemplate.hashCode()
        result = 31 * result + webAuthUrl.hashCode()
        result = 31 * result + ntpServer.hashCode()
        result = 31 * result + castAllowedDrms.hashCode()
        result = 31 * result + allowedDrms.hashCode()
        result = 31 * result + (adViewPreparingTimeout?.hashCode() ?: 0)
        result = 31 * result + (adVastResolvingTimeout?.hashCode() ?: 0)
        result = 31 * result + (adContentLocalCdn?.hashCode() ?: 0)
        result = 31 * result + (if (isRegistrationEmailRequired) 1 else 0)
        result = 31 * result + (if (needHideAllPrices) 1 else 0)
        result = 31 * result + (adPlayerUrl?.hashCode() ?: 0)
        result = 31 * result + (trackingUrls?.hashCode() ?: 0)
        result = 31 * result + oauthProviders.hashCode()
        result = 31 * result + (networkTestUrl2M?.hashCode() ?: 0)
        result = 31 * result + epgPageDaysBackward
        result = 31 * result + epgPageDaysForward
        result = 31 * result + voteOfferConfig.hashCode()
        result = 31 * result + registrationConfirmation.hashCode()
        result = 31 * result + resetConfirmation.hashCode()
        result = 31 * result + analyticsClientConfig.hashCode()
        // A constant stands in for purchasesEnabled, so this slot never differs between instances
        // and does not affect equality.
        result = 31 * result + 1 // purchasesEnabled is always true
        result = 31 * result + (iptvAuthUrl?.hashCode() ?: 0)
        result = 31 * result + defaultContentStorageTime
        result = 31 * result + (if (cancelConflictingPlans) 1 else 0)
        result = 31 * result + paginationLimit
        result = 31 * result + deeplinkScheme.hashCode()
        result = 31 * result + (if (blurInappropriateCards) 1 else 0)
        result = 31 * result + (if (featureFaq) 1 else 0)
        result = 31 * result + (if (featurePaymentsHistory) 1 else 0)
        result = 31 * result + (if (featureRcuSearch) 1 else 0)
        result = 31 * result + (ageRestrictionConfirmationTimeoutSecs?.hashCode() ?: 0)
        result = 31 * result + storefront.hashCode()
        return result
    }

    /**
     * Prints purchasesEnabled as the literal true, consistent with the getter, rather than any
     * constructor argument.
     */
    override fun toString(): String =
        "ConfigItem(adsDisableProductId=$adsDisableProductId, adsPath=$adsPath, " +
            "feedbackUrlTemplate=$feedbackUrlTemplate, playerFiltersUrl=$playerFiltersUrl, " +
            "mainSiteUrl=$mainSiteUrl, googlePlayLink=$googlePlayLink, googlePlayWorldLink=$googlePlayWorldLink, " +
            "apkDownloadUrlTemplate=$apkDownloadUrlTemplate, webAuthUrl=$webAuthUrl, ntpServer=$ntpServer, " +
            "castAllowedDrms=$castAllowedDrms, allowedDrms=$allowedDrms, " +
            "adViewPreparingTimeout=$adViewPreparingTimeout, adVastResolvingTimeout=$adVastResolvingTimeout, " +
            "adContentLocalCdn=$adContentLocalCdn, isRegistrationEmailRequired=$isRegistrationEmailRequired, " +
            "needHideAllPrices=$needHideAllPrices, adPlayerUrl=$adPlayerUrl, trackingUrls=$trackingUrls, " +
            "oauthProviders=$oauthProviders, networkTestUrl2M=$networkTestUrl2M, " +
            "epgPageDaysBackward=$epgPageDaysBackward, epgPageDaysForward=$epgPageDaysForward, " +
            "voteOfferConfig=$voteOfferConfig, registrationConfirmation=$registrationConfirmation, " +
            "resetConfirmation=$resetConfirmation, analyticsClientConfig=$analyticsClientConfig, " +
            "purchasesEnabled=true, iptvAuthUrl=$iptvAuthUrl, defaultContentStorageTime=$defaultContentStorageTime, " +
            "cancelConflictingPlans=$cancelConflictingPlans, paginationLimit=$paginationLimit, " +
            "deeplinkScheme=$deeplinkScheme, blurInappropriateCards=$blurInappropriateCards, " +
            "featureFaq=$featureFaq, featurePaymentsHistory=$featurePaymentsHistory, " +
            "featureRcuSearch=$featureRcuSearch, " +
            "ageRestrictionConfirmationTimeoutSecs=$ageRestrictionConfirmationTimeoutSecs, " +
            "storefront=$storefront)"

    /**
     * Destructuring follows constructor order, so val (productId, path) = config yields
     * adsDisableProductId and adsPath.
     */
    operator fun component1() = adsDisableProductId
    operator fun component2() = adsPath
    operator fun component3() = feedbackUrlTemplate
    operator fun component4() = playerFiltersUrl
    operator fun component5() = mainSiteUrl
    operator fun component6() = googlePlayLink
    operator fun component7() = googlePlayWorldLink
    operator fun component8() = apkDownloadUrlTemplate
    operator fun component9() = webAuthUrl
    operator fun component10() = ntpServer
    operator fun component11() = castAllowedDrms
    operator fun component12() = allowedDrms
    operator fun component13() = adViewPreparingTimeout
    operator fun component14() = adVastResolvingTimeout
    operator fun component15() = adContentLocalCdn
    operator fun component16() = isRegistrationEmailRequired
    operator fun component17() = needHideAllPrices
    operator fun component18() = adPlayerUrl
    operator fun component19() = trackingUrls
    operator fun component20() = oauthProviders
    operator fun component21() = networkTestUrl2M
    operator fun component22() = epgPageDaysBackward
    operator fun component23() = epgPageDaysForward
    operator fun component24() = voteOfferConfig
    operator fun component25() = registrationConfirmation
    operator fun component26() = resetConfirmation
    operator fun component27() = analyticsClientConfig
    /**
     * Returns the overriding getter, so it is always true.
     */
    operator fun component28() = purchasesEnabled
    operator fun component29() = iptvAuthUrl
    operator fun component30() = defaultContentStorageTime
    operator fun component31() = cancelConflictingPlans
    operator fun component32() = paginationLimit
    operator fun component33() = deeplinkScheme
    operator fun component34() = blurInappropriateCards
    operator fun component35() = featureFaq
    operator fun component36() = featurePaymentsHistory
    operator fun component37() = featureRcuSearch
    operator fun component38() = ageRestrictionConfirmationTimeoutSecs
    operator fun component39() = storefront

    /**
     * Each parameter defaults to the current value. Passing purchasesEnabled = false still yields
     * an object whose purchasesEnabled reads true, because the constructor discards that argument.
     */
    fun copy(
        adsDisableProductId: String = this.adsDisableProductId,
        adsPath: String = this.adsPath,
        feedbackUrlTemplate: String = this.feedbackUrlTemplate,
        playerFiltersUrl: String = this.playerFiltersUrl,
        mainSiteUrl: String = this.mainSiteUrl,
        googlePlayLink: String = this.googlePlayLink,
        googlePlayWorldLink: String? = this.googlePlayWorldLink,
        apkDownloadUrlTemplate: String = this.apkDownloadUrlTemplate,
        webAuthUrl: String = this.webAuthUrl,
        ntpServer: String = this.ntpServer,
        castAllowedDrms: List<String> = this.castAllowedDrms,
        allowedDrms: List<String> = this.allowedDrms,
        adViewPreparingTimeout: Long? = this.adViewPreparingTimeout,
        adVastResolvingTimeout: Long? = this.adVastResolvingTimeout,
        adContentLocalCdn: String? = this.adContentLocalCdn,
        isRegistrationEmailRequired: Boolean = this.isRegistrationEmailRequired,
        needHideAllPrices: Boolean = this.needHideAllPrices,
        adPlayerUrl: String? = this.adPlayerUrl,
        trackingUrls: List<String>? = this.trackingUrls,
        oauthProviders: List<SocialType> = this.oauthProviders,
        networkTestUrl2M: String? = this.networkTestUrl2M,
        epgPageDaysBackward: Int = this.epgPageDaysBackward,
        epgPageDaysForward: Int = this.epgPageDaysForward,
        voteOfferConfig: VoteOfferParams = this.voteOfferConfig,
        registrationConfirmation: PhoneConfirmation = this.registrationConfirmation,
        resetConfirmation: PhoneConfirmation = this.resetConfirmation,
        analyticsClientConfig: AnalyticsClientConfig = this.analyticsClientConfig,
        purchasesEnabled: Boolean = this.purchasesEnabled,
        iptvAuthUrl: String? = this.iptvAuthUrl,
        defaultContentStorageTime: Int = this.defaultContentStorageTime,
        cancelConflictingPlans: Boolean = this.cancelConflictingPlans,
        paginationLimit: Int = this.paginationLimit,
        deeplinkScheme: String = this.deeplinkScheme,
        blurInappropriateCards: Boolean = this.blurInappropriateCards,
        featureFaq: Boolean = this.featureFaq,
        featurePaymentsHistory: Boolean = this.featurePaymentsHistory,
        featureRcuSearch: Boolean = this.featureRcuSearch,
        ageRestrictionConfirmationTimeoutSecs: Int? = this.ageRestrictionConfirmationTimeoutSecs,
        storefront: String = this.storefront,
    ) = ConfigItem(
        adsDisableProductId,
        adsPath,
        feedbackUrlTemplate,
        playerFiltersUrl,
        mainSiteUrl,
        googlePlayLink,
        googlePlayWorldLink,
        apkDownloadUrlTemplate,
        webAuthUrl,
        ntpServer,
        castAllowedDrms,
        allowedDrms,
        adViewPreparingTimeout,
        adVastResolvingTimeout,
        adContentLocalCdn,
        isRegistrationEmailRequired,
        needHideAllPrices,
        adPlayerUrl,
        trackingUrls,
        oauthProviders,
        networkTestUrl2M,
        epgPageDaysBackward,
        epgPageDaysForward,
        voteOfferConfig,
        registrationConfirmation,
        resetConfirmation,
        analyticsClientConfig,
        purchasesEnabled,
        iptvAuthUrl,
        defaultContentStorageTime,
        cancelConflictingPlans,
        paginationLimit,
        deeplinkScheme,
        blurInappropriateCards,
        featureFaq,
        featurePaymentsHistory,
        featureRcuSearch,
        ageRestrictionConfirmationTimeoutSecs,
        storefront
    )

    /**
     * Holds how a phone number is confirmed. confirmation is matched against exact lowercase
     * strings, and any other value makes all three predicates return false.
     */
    data class PhoneConfirmation(
        val confirmation: String,
        val confirmationPhoneNumber: String = ""
    ) : Serializable, Parcelable {

        // Returns 0 because no file descriptors are written.
        override fun describeContents() = 0
        fun bySms(): Boolean = confirmation == "sms"
        fun byPhoneCall(): Boolean = confirmation == "call"
        fun none(): Boolean = confirmation == "none"

        // Writes confirmation then the phone number. ConfigItem.writeToParcel calls this inline,
        // so this order is part of the enclosing parcel layout.
        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            writeString(confirmation)
            writeString(confirmationPhoneNumber)
        }

        class Creator : Parcelable.Creator<PhoneConfirmation> {
            /**
             * Both strings are asserted non-null, so a parcel holding a null in either slot makes
             * this throw NullPointerException.
             */
            override fun createFromParcel(parcel: Parcel) = PhoneConfirmation(
                confirmation = parcel.readString()!!,
                confirmationPhoneNumber = parcel.readString()!!
            )

            /**
             * Creates an array of the requested size with every slot null.
             */
            override fun newArray(size: Int) = arrayOfNulls<PhoneConfirmation>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PhoneConfirmation> = Creator()
        }
    }

    class Creator : Parcelable.Creator<ConfigItem> {

        /**
         * Reads fields in the exact order writeToParcel wrote them. Every !! marks a field that
         * must have been written non-null, and a null there throws NullPointerException here.
         */
        override fun createFromParcel(parcel: Parcel) = ConfigItem(
            adsDisableProductId = parcel.readString()!!,
            adsPath = parcel.readString()!!,
            feedbackUrlTemplate = parcel.readString()!!,
            playerFiltersUrl = parcel.readString()!!,
            mainSiteUrl = parcel.readString()!!,
            googlePlayLink = parcel.readString()!!,
            googlePlayWorldLink = parcel.readString(),
            apkDownloadUrlTemplate = parcel.readString()!!,
            webAuthUrl = parcel.readString()!!,
            ntpServer = parcel.readString()!!,
            castAllowedDrms = parcel.createStringArrayList()!!,
            allowedDrms = parcel.createStringArrayList()!!,
            adViewPreparingTimeout = if (parcel.readInt() == 0) null else parcel.readLong(),
            adVastResolvingTimeout = if (parcel.readInt() == 0) null else parcel.readLong(),
            adContentLocalCdn = parcel.readString(),
            isRegistrationEmailRequired = parcel.readInt() != 0,
            needHideAllPrices = parcel.readInt() != 0,
            adPlayerUrl = parcel.readString(),
            trackingUrls = parcel.createStringArrayList(),
            oauthProviders = List(parcel.readInt()) {
                // Called once per count read just above, consuming each SocialType's inline fields
                // in sequence.
                SocialType.CREATOR.createFromParcel(parcel)
            },
            networkTestUrl2M = parcel.readString(),
            epgPageDaysBackward = parcel.readInt(),
            epgPageDaysForward = parcel.readInt(),
            voteOfferConfig = VoteOfferParams.CREATOR.createFromParcel(parcel),
            registrationConfirmation = PhoneConfirmation.CREATOR.createFromParcel(parcel),
            resetConfirmation = PhoneConfirmation.CREATOR.createFromParcel(parcel),
            analyticsClientConfig = parcel.readParcelable<AnalyticsClientConfig>(ConfigItem::class.java.classLoader)!!,
            purchasesEnabled = parcel.readInt() != 0,
            iptvAuthUrl = parcel.readString(),
            defaultContentStorageTime = parcel.readInt(),
            cancelConflictingPlans = parcel.readInt() != 0,
            paginationLimit = parcel.readInt(),
            deeplinkScheme = parcel.readString()!!,
            blurInappropriateCards = parcel.readInt() != 0,
            featureFaq = parcel.readInt() != 0,
            featurePaymentsHistory = parcel.readInt() != 0,
            featureRcuSearch = parcel.readInt() != 0,
            ageRestrictionConfirmationTimeoutSecs = if (parcel.readInt() == 0) null else parcel.readInt(),
            storefront = parcel.readString()!!
        )

        /**
         * Creates an array of the requested size with every slot null.
         */
        override fun newArray(size: Int) = arrayOfNulls<ConfigItem>(size)
    }

    companion object {

        /**
         * Fallback DRM name returned by both DRM pickers when nothing in the config matches.
         */
        private const val SPBTVCAS = "spbtvcas"

        @JvmField
        val CREATOR: Parcelable.Creator<ConfigItem> = Creator()

        /**
         * Either DTO may be null, in which case every field falls back to a resource or a literal
         * default, so this always returns a complete object. defaultContentStorageTime always
         * comes from resources and never from the DTO. The purchasesEnabled value computed here is
         * discarded by the constructor.
         */
        fun fromDto(dto: ConfigDto?, serverGeneratedDto: ServerGeneratedConfigDto?, res: Resources): ConfigItem {
            // Numeric strings such as the timeouts and EPG days are parsed leniently. An
            // unparseable timeout becomes null, while an unparseable EPG day count falls back to
            // the resource integer.
            return ConfigItem(
                adsDisableProductId = dto?.ads_disable_product_id
                    ?: res.getString(R.string.ads_disable_product_id),
                adsPath = dto?.ads_path.orEmpty(),
                feedbackUrlTemplate = dto?.feedback_url_template
                    ?: res.getString(R.string.feedback_url_template),
                playerFiltersUrl = dto?.player_filters_url
                    ?: res.getString(R.string.player_filters_url),
                mainSiteUrl = dto?.main_site_url ?: res.getString(R.string.web_url),
                googlePlayLink = dto?.android_app_googleplay_link
                    ?: dto?.talnemex_russia_market_link.orEmpty(),
                googlePlayWorldLink = dto?.android_app_googleplay_worldwide_link
                    ?: dto?.talnemex_market_link,
                apkDownloadUrlTemplate = dto?.apk_download_url_template
                    ?: res.getString(R.string.apk_download_url_template),
                webAuthUrl = dto?.web_auth_link ?: res.getString(R.string.web_auth_url),
                ntpServer = dto?.ntp_server ?: res.getString(R.string.default_ntp_server),
                castAllowedDrms = dto?.cast_allowed_drms ?: listOf("widevine", SPBTVCAS),
                allowedDrms = dto?.allowed_drms ?: listOf("widevine", "verimatrix"),
                adViewPreparingTimeout = dto?.ad_view_preparing_timeout_ms?.toLongOrNull(),
                adVastResolvingTimeout = dto?.ad_vast_resolving_timeout_ms?.toLongOrNull(),
                adContentLocalCdn = dto?.ad_content_local_cdn,
                isRegistrationEmailRequired = dto?.show_registration_email == true,
                needHideAllPrices = dto?.subscription_hide_price_value == true,
                adPlayerUrl = dto?.ad_player_url,
                trackingUrls = dto?.tracking_urls?.map { it.url },
                oauthProviders = dto?.oauth_providers?.mapNotNull { SocialType.parse(it) }.orEmpty(),
                networkTestUrl2M = dto?.network_test_url_2m ?: "",
                epgPageDaysBackward = dto?.epg_page_days_backward?.toIntOrNull()
                    ?: res.getInteger(R.integer.epg_page_days_backward),
                epgPageDaysForward = dto?.epg_page_days_forward?.toIntOrNull()
                    ?: res.getInteger(R.integer.epg_page_days_forward),
                voteOfferConfig = VoteOfferParams.fromDto(dto?.vote_config, res),
                registrationConfirmation = dto?.registration?.let { PhoneConfirmation(it.confirmation, it.confirmation_phone_number) }
                    ?: PhoneConfirmation("sms"),
                resetConfirmation = dto?.reset?.let { PhoneConfirmation(it.confirmation, it.confirmation_phone_number) }
                    ?: dto?.registration?.let { PhoneConfirmation(it.confirmation, it.confirmation_phone_number) }
                    ?: PhoneConfirmation("sms"),
                analyticsClientConfig = AnalyticsClientConfig(dto?.npaw_account_code),
                purchasesEnabled = dto?.purchases_enabled ?: false,
                iptvAuthUrl = dto?.iptv_auth_url,
                defaultContentStorageTime = res.getInteger(R.integer.default_content_storage_time),
                cancelConflictingPlans = serverGeneratedDto?.cancelConflictingPlans ?: true,
                paginationLimit = (serverGeneratedDto?.pagination?.maxPerPage ?: ApiUtils.MAX_PAGINATION_LIMIT).coerceAtMost(ApiUtils.MAX_PAGINATION_LIMIT),
                deeplinkScheme = dto?.deeplink_scheme ?: res.getString(R.string.deeplink_scheme),
                blurInappropriateCards = dto?.blur_inappropriate_cards ?: false,
                featureFaq = dto?.feature_faq_enable ?: true,
                featurePaymentsHistory = dto?.feature_payments_history_enable ?: true,
                featureRcuSearch = dto?.feature_rcu_search_enable ?: false,
                ageRestrictionConfirmationTimeoutSecs = dto?.age_restriction_confirmation_timeout_secs,
                storefront = dto?.storefront ?: res.getString(R.string.config_storefront)
            )
        }
    }

    /**
     * Each constant carries a string key through the WithKey interface; the keys are lowercase
     * snake-case forms of the constant names.
     */
    enum class AuthType(override val key: String) : WithKey {
        PHONE("phone"),
        EMAIL("email"),
        PHONE_OR_EMAIL("phone_or_email")
    }
}
