/*
 * Defines named int identifiers, one per field, each declared public static final with a literal
 * value, so Java treats every one as a compile-time constant. The values rise strictly from the
 * first field to the last, so no two fields share a value, but they are not consecutive and many
 * numbers inside the range belong to no field here. There are no methods and no mutable state, so
 * nothing here needs a call order: other code reads a field and passes or compares its number.
 * Because the fields are constants, a class compiled against them stores the number itself, not a
 * link back to the field.
 */
package com.talnemex.smartphone;

/**
 * The class is final and has only static fields; since no constructor is declared, Java supplies a
 * public no-argument one, but an instance would hold nothing, so callers read the fields through
 * the class name. Every field is a plain int, so the type system cannot stop a constant from one
 * naming group being passed where another group is expected; for example, actionAccount
 * (2131361873) and accountTabs (2131361862) are interchangeable to the compiler.
 */
public final class R$id {
    /**
     * This is the smallest value in the class (2131361807) and the last field holds the largest
     * (2131363197). Each field in between is larger than the one above it, so a search sorted by
     * value visits the fields in declaration order. All values are positive and sit 16120450 below
     * Integer.MAX_VALUE (2147483647 − 2131363197), so adding more than that to any of them
     * overflows to a negative int.
     */
    public static final int accessibilityOverlayRoot = 2131361807;
    /**
     * The jump from 2131361807 on the line above to 2131361841 here is 34. Values are therefore
     * not contiguous, and code must name each field instead of reaching one by adding an offset to
     * another.
     */
    public static final int accountHelpAbout = 2131361841;
    public static final int accountHelpFaq = 2131361842;
    public static final int accountHelpFeedback = 2131361843;
    public static final int accountHelpSettings = 2131361844;
    /**
     * The eleven accountOptions fields run without a gap from 2131361845 to 2131361855, but the
     * block holds only because of declaration order. Adding a field with a name sorted among them
     * would shift every later number, so no caller should keep one of these values as a literal.
     */
    public static final int accountOptionsChangePassword = 2131361845;
    public static final int accountOptionsDownloads = 2131361846;
    public static final int accountOptionsEditAccount = 2131361847;
    public static final int accountOptionsExit = 2131361848;
    public static final int accountOptionsFindRemoteController = 2131361849;
    public static final int accountOptionsMyDevices = 2131361850;
    public static final int accountOptionsMyPaymentCards = 2131361851;
    public static final int accountOptionsPromocode = 2131361852;
    public static final int accountOptionsSecurity = 2131361853;
    public static final int accountOptionsSubscriptions = 2131361854;
    public static final int accountOptionsViewSummary = 2131361855;
    /**
     * The accountProfiles block covers 2131361856 to 2131361860. The next field, accountTabs, is
     * 2131361862, so 2131361861 belongs to no field in this class.
     */
    public static final int accountProfilesCreateNew = 2131361856;
    public static final int accountProfilesFatalError = 2131361857;
    public static final int accountProfilesLoading = 2131361858;
    public static final int accountProfilesRecycler = 2131361859;
    public static final int accountProfilesRetry = 2131361860;
    public static final int accountTabs = 2131361862;
    public static final int accountToolbar = 2131361863;
    /**
     * The seven accountUnauthorized fields fill 2131361864 to 2131361870 without a gap. Their
     * names match the accountHelp group above for About, Faq, Feedback and Settings, yet every
     * value differs. For example, accountHelpFaq is 2131361842 and accountUnauthorizedFaq is
     * 2131361865, so a check against one will not match the other.
     */
    public static final int accountUnauthorizedAbout = 2131361864;
    public static final int accountUnauthorizedFaq = 2131361865;
    public static final int accountUnauthorizedFeedback = 2131361866;
    public static final int accountUnauthorizedHint = 2131361867;
    public static final int accountUnauthorizedPromocode = 2131361868;
    public static final int accountUnauthorizedSettings = 2131361869;
    public static final int accountUnauthorizedSignIn = 2131361870;
    public static final int accountViewPager = 2131361871;
    /**
     * The fields whose names start with action run from 2131361873 to 2131361942 with several
     * gaps. For example, actionAccountToChangePassword is 2131361875 and actionAccountToDevices is
     * 2131361877, skipping 2131361876. Likewise actionModeDeleteIcon is 2131361906 and
     * actionPaymentMethodsToProductDetails is 2131361917, a jump of 11.
     */
    public static final int actionAccount = 2131361873;
    public static final int actionAccountToAbout = 2131361874;
    public static final int actionAccountToChangePassword = 2131361875;
    public static final int actionAccountToDevices = 2131361877;
    public static final int actionAccountToDownloads = 2131361878;
    public static final int actionAccountToEditAccount = 2131361879;
    public static final int actionAccountToEditProfile = 2131361880;
    public static final int actionAccountToFaq = 2131361881;
    public static final int actionAccountToFeedback = 2131361882;
    public static final int actionAccountToPaymentCards = 2131361883;
    public static final int actionAccountToPromocode = 2131361884;
    public static final int actionAccountToSecurity = 2131361885;
    public static final int actionAccountToSettings = 2131361886;
    public static final int actionAccountToSubscriptionsAndPayments = 2131361887;
    public static final int actionAccountToViewSummary = 2131361888;
    public static final int actionCardsFragment = 2131361890;
    public static final int actionCollectionFragment = 2131361891;
    public static final int actionContentPaymentOptionsToProductDetails = 2131361893;
    public static final int actionFaqToFaqAnswer = 2131361897;
    /**
     * Its value, 2131361900, follows actionFaqToFaqAnswer at 2131361897, so two numbers are
     * skipped between neighbouring names here as well.
     */
    public static final int actionGlobalToNewCardPayment = 2131361900;
    public static final int actionImage = 2131361901;
    public static final int actionLoginCheckToLoginConfirm = 2131361902;
    public static final int actionLoginCheckToSignUp = 2131361903;
    public static final int actionLoginConfirmToResetPassword = 2131361904;
    public static final int actionLoginConfirmToSignIn = 2131361905;
    public static final int actionModeDeleteIcon = 2131361906;
    public static final int actionPaymentMethodsToProductDetails = 2131361917;
    public static final int actionPopUpAuthFlow = 2131361918;
    public static final int actionProductPlansToProductDetails = 2131361921;
    public static final int actionProfileEditToPin = 2131361923;
    public static final int actionPromoCodeToPromoProducts = 2131361924;
    public static final int actionPromoDetailsToProduct = 2131361925;
    public static final int actionPromoDetailsToRentPlan = 2131361926;
    public static final int actionPromoProductToPaymentLoader = 2131361927;
    public static final int actionResetPasswordToSignIn = 2131361928;
    public static final int actionSecurityToPin = 2131361929;
    public static final int actionSignIn = 2131361932;
    public static final int actionSignInToLoginCheck = 2131361933;
    public static final int actionSignInToLoginConfirm = 2131361934;
    public static final int actionSignInToSignUp = 2131361936;
    public static final int actionSignInToSocialSignIn = 2131361937;
    public static final int actionSignUpToLoginCheck = 2131361938;
    public static final int actionSignUpToLoginConfirm = 2131361939;
    public static final int actionSignUpToSignIn = 2131361940;
    public static final int actionSocialSignInToSignIn = 2131361941;
    public static final int actionSubscriptionsAndPayments = 2131361942;
    /**
     * The name differs from the action group above only by a trailing s, and its value 2131361965
     * is 23 above actionSubscriptionsAndPayments (2131361942). A typo between the two still
     * compiles, because both are int.
     */
    public static final int actionsRow = 2131361965;
    public static final int activeLabel = 2131361966;
    public static final int activityProgress = 2131361967;
    public static final int actorsRecyclerView = 2131361969;
    public static final int actorsTitle = 2131361970;
    public static final int adLoadingIndicator = 2131361971;
    public static final int adWebView = 2131361972;
    public static final int addBookmark = 2131361988;
    public static final int advertisementContainer = 2131361991;
    public static final int ageRestriction = 2131361992;
    public static final int ageRestrictionTag = 2131361993;
    /**
     * appBar (2131362007) and appBarLayout (2131362008) are separate constants one apart. A view
     * or entry keyed to one is not found by the other.
     */
    public static final int appBar = 2131362007;
    public static final int appBarLayout = 2131362008;
    public static final int autoButton = 2131362014;
    public static final int avatar = 2131362019;
    public static final int avatarItem = 2131362020;
    public static final int backgroundCardView = 2131362021;
    public static final int backgroundPoster = 2131362022;
    public static final int backward = 2131362025;
    public static final int backwardRewindContainer = 2131362026;
    public static final int backwardRewindText = 2131362027;
    public static final int barrier = 2131362033;
    public static final int barrierTop = 2131362034;
    /**
     * The three blockingOverlay fields take consecutive values, 2131362040 to 2131362042.
     */
    public static final int blockingOverlay = 2131362040;
    public static final int blockingOverlayButton = 2131362041;
    public static final int blockingOverlayMessage = 2131362042;
    public static final int blocksList = 2131362043;
    public static final int bookmarkContainer = 2131362047;
    public static final int bottomMarginSpacer = 2131362049;
    public static final int bottomNavView = 2131362050;
    public static final int bottomPlaybackControls = 2131362051;
    /**
     * The four brightness fields fill 2131362061 to 2131362064. The volume fields near the end
     * have five members, because volumeProgressContainer has no brightness counterpart, so the two
     * sets do not line up name for name.
     */
    public static final int brightnessContainer = 2131362061;
    public static final int brightnessFinger = 2131362062;
    public static final int brightnessPercent = 2131362063;
    public static final int brightnessProgress = 2131362064;
    public static final int bufferingLabel = 2131362070;
    public static final int button = 2131362071;
    public static final int buttonList = 2131362072;
    public static final int buttonListScrollView = 2131362073;
    public static final int cancelingInProgressIndicator = 2131362083;
    public static final int cardIcon = 2131362084;
    public static final int cardView = 2131362085;
    public static final int centerPlaybackControls = 2131362106;
    /**
     * changePasswordFirstLayout through changePasswordToolbar occupy the unbroken run 2131362112
     * to 2131362118, seven values for seven fields.
     */
    public static final int changePasswordFirstLayout = 2131362112;
    public static final int changePasswordFirstText = 2131362113;
    public static final int changePasswordLoading = 2131362114;
    public static final int changePasswordSecondLayout = 2131362115;
    public static final int changePasswordSecondText = 2131362116;
    public static final int changePasswordSubmit = 2131362117;
    public static final int changePasswordToolbar = 2131362118;
    public static final int chapter = 2131362119;
    public static final int chargeDetails = 2131362120;
    public static final int chartsView = 2131362121;
    public static final int chooseMethod = 2131362125;
    public static final int chromecastIcon = 2131362126;
    public static final int circleClipTapView = 2131362128;
    public static final int competitorFlag = 2131362150;
    public static final int competitorName = 2131362151;
    public static final int completeLayout = 2131362152;
    /**
     * The five compose fields run from 2131362153 to 2131362157. The next field,
     * contentDescription, jumps to 2131362168.
     */
    public static final int composeAlertDialog = 2131362153;
    public static final int composeAvailabilityButton = 2131362154;
    public static final int composeAvailabilityWarning = 2131362155;
    public static final int composeFeaturesList = 2131362156;
    public static final int composeView = 2131362157;
    public static final int contentDescription = 2131362168;
    public static final int contentImage = 2131362169;
    public static final int contentLogo = 2131362170;
    public static final int contentTag = 2131362172;
    public static final int contentTitle = 2131362173;
    public static final int controllsBottomOffset = 2131362177;
    public static final int controlsContainer = 2131362178;
    public static final int controlsShadow = 2131362179;
    public static final int coordinatorLayout = 2131362181;
    public static final int createProfileInputLayout = 2131362186;
    public static final int createProfileInputText = 2131362187;
    public static final int createProfileSubmit = 2131362188;
    public static final int createProfileToolbar = 2131362189;
    public static final int currentTime = 2131362191;
    public static final int currentTimeLabel = 2131362192;
    public static final int currentTimeLabelCardView = 2131362193;
    public static final int darkContentBackground = 2131362198;
    public static final int date = 2131362200;
    public static final int dayOfMonth = 2131362202;
    public static final int dayOfWeek = 2131362203;
    public static final int days = 2131362204;
    public static final int decreaseBrightnessIcon = 2131362208;
    public static final int decreaseVolumeIcon = 2131362209;
    public static final int deleteMark = 2131362211;
    public static final int desc = 2131362214;
    /**
     * The destination fields start here at 2131362241 and end with destinationWebFragment at
     * 2131362303. Inside that span many numbers are skipped, such as 2131362242 between
     * destinationAbout and destinationAudioshowDetails, so their count (40) is less than the width
     * of the span.
     */
    public static final int destinationAbout = 2131362241;
    public static final int destinationAudioshowDetails = 2131362243;
    public static final int destinationBlocksPage = 2131362244;
    public static final int destinationCashPaymentFragment = 2131362246;
    public static final int destinationChannelDetails = 2131362248;
    public static final int destinationContentPaymentOptionsFragment = 2131362250;
    public static final int destinationCreateProfile = 2131362251;
    public static final int destinationDevices = 2131362252;
    public static final int destinationDownloadSeriesFragment = 2131362253;
    public static final int destinationDownloadSettingsFragment = 2131362254;
    public static final int destinationDownloadsCompletedSeriesFragment = 2131362255;
    public static final int destinationDownloadsFragment = 2131362256;
    public static final int destinationEditProfile = 2131362258;
    /**
     * destinationEmptyPage is 2131362259 and follows destinationEditProfile at 2131362258.
     * Similar-looking names in this group still hold unrelated, non-adjacent numbers, as with
     * destinationCreateProfile at 2131362251.
     */
    public static final int destinationEmptyPage = 2131362259;
    public static final int destinationEpgPage = 2131362260;
    public static final int destinationExternalPaymentFragment = 2131362261;
    public static final int destinationFeedback = 2131362264;
    public static final int destinationGeoRestriction = 2131362265;
    public static final int destinationInAppUpdate = 2131362266;
    public static final int destinationLinkDevice = 2131362267;
    public static final int destinationMatchDetails = 2131362270;
    public static final int destinationMovieDetailsPage = 2131362271;
    public static final int destinationNavigationPage = 2131362272;
    public static final int destinationNewsPageFragment = 2131362274;
    public static final int destinationOffline = 2131362275;
    public static final int destinationPageLoader = 2131362276;
    public static final int destinationPaymentMethodsFragment = 2131362278;
    public static final int destinationPersonFragment = 2131362279;
    public static final int destinationPin = 2131362280;
    public static final int destinationProductDetailsFragment = 2131362281;
    public static final int destinationProductPlansFragment = 2131362282;
    public static final int destinationProductsFragment = 2131362283;
    public static final int destinationProgramDetailsFragment = 2131362284;
    public static final int destinationPromoDetails = 2131362286;
    public static final int destinationSearchFragment = 2131362290;
    public static final int destinationSelectProfile = 2131362292;
    public static final int destinationSeriesDetailsPage = 2131362293;
    public static final int destinationSingleCollectionFragment = 2131362297;
    public static final int destinationStories = 2131362299;
    public static final int destinationWebFragment = 2131362303;
    public static final int detailsRecyclerView = 2131362304;
    public static final int devMenu = 2131362305;
    public static final int divider = 2131362315;
    public static final int doubleTapRewindContainer = 2131362316;
    /**
     * The ten download fields from downloadAvailable to downloadsContainer run without a gap,
     * 2131362317 to 2131362326.
     */
    public static final int downloadAvailable = 2131362317;
    public static final int downloadCompleted = 2131362318;
    public static final int downloadError = 2131362319;
    public static final int downloadInProgress = 2131362320;
    public static final int downloadProgress = 2131362321;
    public static final int downloadQualityContainer = 2131362322;
    public static final int downloadQualityLabel = 2131362323;
    public static final int downloadSelectedStorageContainer = 2131362324;
    public static final int downloadSelectedStorageLabel = 2131362325;
    public static final int downloadsContainer = 2131362326;
    public static final int drawn = 2131362335;
    public static final int draws = 2131362336;
    public static final int duration = 2131362338;
    /**
     * The fifteen editAccount fields (2131362343 to 2131362357) and the twelve editProfile fields
     * that follow (2131362358 to 2131362369) form one unbroken run of 27 values. The group
     * boundary appears only in the names, not in the numbers.
     */
    public static final int editAccountEmailLayout = 2131362343;
    public static final int editAccountEmailText = 2131362344;
    public static final int editAccountFacebook = 2131362345;
    public static final int editAccountFatalError = 2131362346;
    public static final int editAccountGoogle = 2131362347;
    public static final int editAccountNotificationCheck = 2131362348;
    public static final int editAccountOk = 2131362349;
    public static final int editAccountPhoneLayout = 2131362350;
    public static final int editAccountPhoneText = 2131362351;
    public static final int editAccountRetry = 2131362352;
    public static final int editAccountSocialHint = 2131362353;
    public static final int editAccountSocialLabel = 2131362354;
    public static final int editAccountSubmit = 2131362355;
    public static final int editAccountToolbar = 2131362356;
    public static final int editAccountVk = 2131362357;
    public static final int editProfileAgeRestrictionChooser = 2131362358;
    public static final int editProfileAgeRestrictionLayout = 2131362359;
    public static final int editProfileAgeRestrictionText = 2131362360;
    public static final int editProfileCurrentAvatar = 2131362361;
    public static final int editProfileDelete = 2131362362;
    public static final int editProfileKidsProfile = 2131362363;
    public static final int editProfileNameLayout = 2131362364;
    public static final int editProfileNameText = 2131362365;
    public static final int editProfileSelectAvatar = 2131362366;
    public static final int editProfileSubmit = 2131362367;
    public static final int editProfileSubmitOutlined = 2131362368;
    public static final int editProfileToolbar = 2131362369;
    public static final int empty = 2131362375;
    public static final int emptyLabel = 2131362376;
    public static final int emptyStubLabel = 2131362377;
    public static final int episodesList = 2131362385;
    public static final int error = 2131362386;
    public static final int errorLayout = 2131362387;
    /**
     * The two eula fields sit at 2131362388 and 2131362389, between error-named and events-named
     * fields, because placement follows name order rather than meaning.
     */
    public static final int eulaAcceptanceAccept = 2131362388;
    public static final int eulaComposeContent = 2131362389;
    public static final int events = 2131362390;
    public static final int eventsList = 2131362391;
    /**
     * From eventsList at 2131362391 to expiration at 2131362445 the value jumps by 54.
     */
    public static final int expiration = 2131362445;
    public static final int expireInfo = 2131362446;
    public static final int expireWarning = 2131362447;
    public static final int extraVideosLayout = 2131362448;
    public static final int extraVideosLoading = 2131362449;
    public static final int extraVideosRecyclerView = 2131362450;
    public static final int extraVideosTitle = 2131362451;
    public static final int fabCounter = 2131362452;
    public static final int fakeText = 2131362454;
    public static final int favoriteLabel = 2131362455;
    public static final int favoriteLabelBackground = 2131362456;
    public static final int filtersButton = 2131362461;
    public static final int firstLayer = 2131362467;
    public static final int firstLetter = 2131362468;
    public static final int flag = 2131362478;
    public static final int forward = 2131362482;
    public static final int forwardRewindContainer = 2131362483;
    public static final int forwardRewindText = 2131362484;
    public static final int fullDescription = 2131362487;
    public static final int fullscreenIcon = 2131362488;
    public static final int games = 2131362490;
    public static final int getItButton = 2131362493;
    public static final int gradientBackground = 2131362498;
    public static final int grid = 2131362501;
    public static final int headerConstraintLayout = 2131362507;
    public static final int headerRoot = 2131362508;
    public static final int hideMenu = 2131362510;
    public static final int holdSubscription = 2131362514;
    public static final int icon = 2131362520;
    /**
     * image (2131362527), imageCard (2131362528), imageForeground (2131362529) and image_card
     * (2131362530) are four distinct constants. imageCard and image_card differ only by letter
     * case and an underscore, yet their values are two apart, so they cannot stand in for each
     * other. The underscored name sorts last because '_' comes after the uppercase letters.
     */
    public static final int image = 2131362527;
    public static final int imageCard = 2131362528;
    public static final int imageForeground = 2131362529;
    public static final int image_card = 2131362530;
    public static final int imdbRating = 2131362534;
    public static final int imdbRatingContainer = 2131362535;
    public static final int increaseBrightnessIcon = 2131362538;
    public static final int increaseVolumeIcon = 2131362539;
    public static final int info = 2131362541;
    public static final int innerScrollContainer = 2131362543;
    public static final int itemBanner = 2131362549;
    public static final int itemBannerBig = 2131362550;
    public static final int itemRoot = 2131362551;
    public static final int iviContainer = 2131362553;
    public static final int kinopoiskRating = 2131362556;
    public static final int kinopoiskRatingContainer = 2131362557;
    public static final int label = 2131362558;
    public static final int list = 2131362571;
    public static final int listFilters = 2131362572;
    public static final int liveButton = 2131362575;
    public static final int liveButtonCardView = 2131362576;
    public static final int liveIndicator = 2131362577;
    public static final int liveLabel = 2131362578;
    public static final int liveProgress = 2131362579;
    public static final int loading = 2131362583;
    public static final int loadingIndicator = 2131362584;
    public static final int loadingLayout = 2131362585;
    public static final int loadingMessage = 2131362586;
    /**
     * loginCheckInputLayout at 2131362589 starts a run that carries on without a gap through the
     * loginConfirm fields, logo, logoLayout, losses and lost, ending at 2131362608.
     */
    public static final int loginCheckInputLayout = 2131362589;
    public static final int loginCheckInputText = 2131362590;
    public static final int loginCheckLabel = 2131362591;
    public static final int loginCheckNextButton = 2131362592;
    public static final int loginCheckToolbar = 2131362593;
    public static final int loginConfirmCallButton = 2131362594;
    public static final int loginConfirmCallHint = 2131362595;
    public static final int loginConfirmCallLabel = 2131362596;
    public static final int loginConfirmCallNumber = 2131362597;
    public static final int loginConfirmSmsLayout = 2131362598;
    public static final int loginConfirmSmsNextButton = 2131362599;
    public static final int loginConfirmSmsResendButton = 2131362600;
    public static final int loginConfirmSmsResendError = 2131362601;
    public static final int loginConfirmSmsResendTimer = 2131362602;
    public static final int loginConfirmSmsText = 2131362603;
    public static final int loginConfirmToolbar = 2131362604;
    public static final int logo = 2131362605;
    public static final int logoLayout = 2131362606;
    public static final int losses = 2131362607;
    public static final int lost = 2131362608;
    public static final int mainLayout = 2131362610;
    public static final int mainNavContainer = 2131362611;
    /**
     * This underscored name at 2131362637 sorts after mainNavContainer (2131362611), and the value
     * moves 26 higher between them.
     */
    public static final int media_route_menu_item = 2131362637;
    public static final int menuLayout = 2131362638;
    public static final int message = 2131362639;
    public static final int more = 2131362653;
    public static final int moreImage = 2131362654;
    public static final int moreView = 2131362655;
    public static final int motionLayout = 2131362656;
    /**
     * From motionLayout at 2131362656 to name at 2131362735 the value jumps by 79.
     */
    public static final int name = 2131362735;
    public static final int navigation_payments = 2131362747;
    public static final int navigation_promo = 2131362748;
    public static final int negativeButton = 2131362749;
    public static final int next = 2131362754;
    public static final int nextBillingOrExpires = 2131362755;
    public static final int number = 2131362764;
    public static final int offlineLabel = 2131362766;
    public static final int optionsList = 2131362772;
    public static final int overlay = 2131362775;
    public static final int overlayContainer = 2131362776;
    public static final int pageStateView = 2131362783;
    public static final int pager = 2131362784;
    public static final int payButton = 2131362793;
    public static final int paymentLoaderFragment = 2131362794;
    /**
     * The twelve pinButton fields fill 2131362798 to 2131362809 in alphabetical order of their
     * names, not in digit order. A digit therefore cannot be derived from these values by
     * arithmetic: pinButtonOne (2131362803) minus pinButtonZero (2131362809) gives −6, not 1. Code
     * must map each field to its digit explicitly.
     */
    public static final int pinButtonBiometric = 2131362798;
    public static final int pinButtonEight = 2131362799;
    public static final int pinButtonFive = 2131362800;
    public static final int pinButtonFour = 2131362801;
    public static final int pinButtonNine = 2131362802;
    public static final int pinButtonOne = 2131362803;
    public static final int pinButtonRemove = 2131362804;
    public static final int pinButtonSeven = 2131362805;
    public static final int pinButtonSix = 2131362806;
    public static final int pinButtonThree = 2131362807;
    public static final int pinButtonTwo = 2131362808;
    public static final int pinButtonZero = 2131362809;
    /**
     * The four pinDigit fields fill 2131362811 to 2131362814 in the order Four, One, Three, Two.
     * The position of a slot is therefore not the value minus pinDigitOne; pinDigitFour is one
     * below pinDigitOne.
     */
    public static final int pinDigitFour = 2131362811;
    public static final int pinDigitOne = 2131362812;
    public static final int pinDigitThree = 2131362813;
    public static final int pinDigitTwo = 2131362814;
    public static final int pinError = 2131362815;
    public static final int pinForgotPin = 2131362816;
    public static final int pinLoading = 2131362818;
    public static final int pinPasswordContinue = 2131362819;
    public static final int pinPasswordInputLayout = 2131362820;
    public static final int pinPasswordInputText = 2131362821;
    public static final int pinPasswordLayout = 2131362822;
    public static final int pinPasswordLoading = 2131362823;
    public static final int pinTitle = 2131362824;
    public static final int pinToolbar = 2131362825;
    public static final int pinView = 2131362826;
    /**
     * planHeader (2131362827) and plan_header (2131362830) are different constants three apart, so
     * each must be used only with the entry that carries the matching name.
     */
    public static final int planHeader = 2131362827;
    public static final int planName = 2131362828;
    public static final int planPrice = 2131362829;
    /**
     * This field and planHeader above are separated by planName and planPrice. Sorting by name
     * rather than by meaning is why the two header fields are not adjacent.
     */
    public static final int plan_header = 2131362830;
    public static final int platformRestrictionLogo = 2131362831;
    public static final int playButton = 2131362832;
    public static final int playPauseStop = 2131362833;
    public static final int played = 2131362834;
    public static final int playerInfoContainer = 2131362835;
    public static final int playerLoading = 2131362836;
    public static final int playerPoster = 2131362837;
    public static final int playerScreensContainer = 2131362838;
    public static final int playerToolbar = 2131362839;
    public static final int playerView = 2131362840;
    public static final int points = 2131362841;
    public static final int positiveButton = 2131362844;
    public static final int poster = 2131362846;
    public static final int posterSpacer = 2131362847;
    public static final int preview = 2131362849;
    public static final int previewAudio = 2131362850;
    public static final int previewCard = 2131362851;
    public static final int previous = 2131362852;
    public static final int price = 2131362853;
    public static final int priceForPeriod = 2131362854;
    public static final int productDesc = 2131362856;
    public static final int productInfo = 2131362857;
    public static final int productTitle = 2131362858;
    public static final int profileAvatar = 2131362859;
    public static final int profileEdit = 2131362860;
    public static final int profileLabel = 2131362861;
    public static final int profileMainLabel = 2131362862;
    public static final int progress = 2131362864;
    public static final int progressContainer = 2131362866;
    public static final int progressIcon = 2131362867;
    public static final int progressView = 2131362868;
    public static final int promoCodeInputLayout = 2131362872;
    public static final int promoCodeInputText = 2131362873;
    public static final int promoCodeLoading = 2131362874;
    public static final int promoCodeSubmit = 2131362875;
    /**
     * From promoCodeSubmit at 2131362875 to ratingsRow at 2131362881 five numbers are skipped.
     */
    public static final int ratingsRow = 2131362881;
    public static final int recommendationLoading = 2131362883;
    public static final int recommendationsLayout = 2131362884;
    public static final int recommendationsRecyclerView = 2131362885;
    public static final int relatedContentContainer = 2131362887;
    public static final int relatedContentCoordinator = 2131362888;
    public static final int relatedList = 2131362889;
    public static final int relatedTitle = 2131362890;
    public static final int reminderButton = 2131362891;
    public static final int reminderText = 2131362892;
    public static final int removeBookmark = 2131362893;
    public static final int resetPasswordInputLayout = 2131362895;
    public static final int resetPasswordInputText = 2131362896;
    public static final int resetPasswordNextButton = 2131362897;
    public static final int resetPasswordToolbar = 2131362898;
    public static final int retentionPopupMessage = 2131362899;
    public static final int retryButton = 2131362900;
    public static final int rowsContainer = 2131362912;
    public static final int score = 2131362918;
    public static final int scrollContainer = 2131362921;
    public static final int search = 2131362926;
    public static final int searchBack = 2131362927;
    public static final int searchItem = 2131362928;
    public static final int season_block = 2131362939;
    public static final int seasonsButtons = 2131362940;
    public static final int secondLayer = 2131362941;
    /**
     * The seven security fields run from 2131362943 to 2131362949 without a gap.
     */
    public static final int securityBiometric = 2131362943;
    public static final int securityChangePin = 2131362944;
    public static final int securityParentalControl = 2131362945;
    public static final int securityParentalControlLabel = 2131362946;
    public static final int securityPin = 2131362947;
    public static final int securityPinLabel = 2131362948;
    public static final int securityToolbar = 2131362949;
    public static final int seekBar = 2131362950;
    public static final int selectableContainer = 2131362954;
    public static final int selectionButton = 2131362956;
    public static final int seriesLines = 2131362958;
    public static final int settings = 2131362959;
    public static final int shadow = 2131362960;
    public static final int shortDescription = 2131362963;
    /**
     * The sixteen signIn fields (2131362968 to 2131362983) and the nine signUp fields after them
     * (2131362984 to 2131362992) form one unbroken run of 25 values, so a range check cannot tell
     * the two groups apart by a round boundary.
     */
    public static final int signInFacebook = 2131362968;
    public static final int signInForgotPassword = 2131362969;
    public static final int signInLoginLayout = 2131362970;
    public static final int signInLoginText = 2131362971;
    public static final int signInMsisdn = 2131362972;
    public static final int signInOk = 2131362973;
    public static final int signInOnlySocial = 2131362974;
    public static final int signInOperatorContent = 2131362975;
    public static final int signInOrCaption = 2131362976;
    public static final int signInPasswordLayout = 2131362977;
    public static final int signInPasswordText = 2131362978;
    public static final int signInRegister = 2131362979;
    public static final int signInSubmit = 2131362980;
    public static final int signInSubmitError = 2131362981;
    public static final int signInToolbar = 2131362982;
    public static final int signInVk = 2131362983;
    public static final int signUpLoginLayout = 2131362984;
    public static final int signUpLoginText = 2131362985;
    public static final int signUpNextButton = 2131362986;
    public static final int signUpNotificationCheck = 2131362987;
    public static final int signUpNotificationHint = 2131362988;
    public static final int signUpPasswordLayout = 2131362989;
    public static final int signUpPasswordText = 2131362990;
    public static final int signUpSubmitError = 2131362991;
    public static final int signUpToolbar = 2131362992;
    public static final int skipButton = 2131362994;
    /**
     * From skipButton at 2131362994 to statusLine at 2131363029 the value jumps by 35.
     */
    public static final int statusLine = 2131363029;
    public static final int storageName = 2131363033;
    public static final int studioLogo = 2131363035;
    /**
     * sub_title is 2131363036 and subtitle is 2131363042. They are separate constants six apart,
     * so one spelling never matches the other's number.
     */
    public static final int sub_title = 2131363036;
    public static final int submitButtonsContainer = 2131363038;
    public static final int subscribeButton = 2131363040;
    public static final int subscriptionPeriod = 2131363041;
    public static final int subtitle = 2131363042;
    public static final int suggestion = 2131363044;
    public static final int suggestionIcon = 2131363045;
    public static final int suggestionsList = 2131363046;
    public static final int surface = 2131363048;
    public static final int surfaceContainer = 2131363049;
    /**
     * tab_layout (2131363055) and tabs (2131363057) are distinct. tableTitle sits between them at
     * 2131363056 because '_' sorts before lowercase letters.
     */
    public static final int tab_layout = 2131363055;
    public static final int tableTitle = 2131363056;
    public static final int tabs = 2131363057;
    public static final int text = 2131363071;
    public static final int textBlock = 2131363073;
    public static final int time = 2131363093;
    public static final int timedText = 2131363094;
    public static final int timelineLayout = 2131363095;
    public static final int timelineScroll = 2131363096;
    public static final int timelineTopBorder = 2131363097;
    public static final int timerIcon = 2131363098;
    public static final int title = 2131363099;
    public static final int titleLineIcon = 2131363101;
    /**
     * toolbar (2131363106), toolbarNoAppActionBar (2131363107), toolbarSpace (2131363108) and
     * toolbar_background (2131363109) are four consecutive, distinct values. Code that looks up
     * one of them does not find the others.
     */
    public static final int toolbar = 2131363106;
    public static final int toolbarNoAppActionBar = 2131363107;
    public static final int toolbarSpace = 2131363108;
    public static final int toolbar_background = 2131363109;
    public static final int topLine = 2131363113;
    public static final int totalSpaceDivider = 2131363119;
    public static final int totalSpaceLabel = 2131363120;
    public static final int touchHandlingOverlay = 2131363121;
    public static final int transitionDown = 2131363123;
    /**
     * The five trial fields run from 2131363132 to 2131363136 without a gap.
     */
    public static final int trialCondition = 2131363132;
    public static final int trialDetails = 2131363133;
    public static final int trialMessage = 2131363134;
    public static final int trialOrPrice = 2131363135;
    public static final int trialPeriod = 2131363136;
    public static final int tutorialContainer = 2131363138;
    public static final int typeIcon = 2131363139;
    public static final int unavailable = 2131363140;
    public static final int unsubscribeButton = 2131363145;
    public static final int usedSpaceLabel = 2131363148;
    public static final int usedSpaceProgress = 2131363149;
    public static final int userRating = 2131363150;
    public static final int userRatingContainer = 2131363151;
    public static final int value = 2131363152;
    public static final int viewPager = 2131363156;
    public static final int vodTrailerView = 2131363165;
    /**
     * The five volume fields fill 2131363166 to 2131363170. There are 1105 values between them and
     * the matching brightness fields, so a value from one set cannot be turned into its partner in
     * the other by a fixed offset.
     */
    public static final int volumeContainer = 2131363166;
    public static final int volumeFinger = 2131363167;
    public static final int volumePercent = 2131363168;
    public static final int volumeProgress = 2131363169;
    public static final int volumeProgressContainer = 2131363170;
    /**
     * voteDown (2131363172) and voteUp (2131363173) are adjacent. voteUp is still its own constant
     * and should not be computed as voteDown plus one, since that relation rests only on name
     * order.
     */
    public static final int voteDown = 2131363172;
    public static final int voteUp = 2131363173;
    public static final int watchedProgress = 2131363174;
    public static final int watchedProgressText = 2131363175;
    public static final int webView = 2131363176;
    /**
     * The four wifiOnly fields fill 2131363180 to 2131363183.
     */
    public static final int wifiOnlyHeader = 2131363180;
    public static final int wifiOnlyLabelDisabled = 2131363181;
    public static final int wifiOnlyLabelEnabled = 2131363182;
    public static final int wifiOnlySwitch = 2131363183;
    public static final int wins = 2131363184;
    /**
     * won (2131363188) is four above wins (2131363184), although no field declared between them
     * fills that gap.
     */
    public static final int won = 2131363188;
    public static final int yourDownloadsHeader = 2131363196;
    /**
     * This is the last and largest value, 2131363197. Because every field is a compile-time
     * constant, a class compiled earlier keeps the old number after any value here changes, so
     * this class and its users must be rebuilt together.
     */
    public static final int yourDownloadsLabel = 2131363197;
}
