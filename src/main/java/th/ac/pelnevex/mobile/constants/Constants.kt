/*
 * Groups fixed strings into three nested objects: ParamKeys holds parameter keys, TrackingKeys
 * holds tracking field names and ScreenNames holds readable screen labels. None of them holds
 * state. Callers read each value by path, such as Constants.ParamKeys.eventId.
 */
package th.ac.pelnevex.mobile.constants

class Constants {

    /**
     * Keys match only when spelled exactly, so the mixed styles must stay as they are. Most are
     * snake_case, some are camelCase such as evtRegKey, and Parameter and Channels start with a
     * capital. Renaming a value would stop lookups that use the old spelling.
     */
    object ParamKeys {
        val contactTypeName = "contact_type_name"
        val categoryName = "category_name"
        val pollAndSurveyTitle = "poll_and_survey_title"
        val contactCallable = "contact_callable"
        val isScbUser = "is_scb_user"
        val tileSelectName = "tile_select_name"
        val scanType = "scan_type"
        val titleEvent = "title_event"
        val eventType = "event_type"
        val eventId = "event_id"
        val eventLocation = "event_location"
        val eventStart = "event_start"
        val eventEnd = "event_end"
        val eventInvitee = "event_invitee"
        /**
         * The value is friendID with a capital D, which differs from the property name's casing.
         */
        val friendId = "friendID"
        val communityId = "community_id"
        val knowledgeId = "knowledge_id"
        val directoryId = "directory_id"
        val evtRegKey = "evtRegKey"
        val evtCheckInKey = "evtCheckInKey"
        val classCheckInKey = "classCheckInKey"
        val pollId = "pollId"
        val submitPoll = "submit_poll"
        /**
         * As a const val this is a compile-time constant, usable in annotations and when branches.
         * The plain val entries compile to getters on the object instead.
         */
        const val partnerTitle = "partnerTitle"
        val dealTitle = "dealTitle"
        val merchantName = "merchantName"
        val dealType = "dealType"
        val dealCategory = "dealCategory"
        val parameter = "Parameter"
        val channels = "Channels"
        val dealAffiliateId = "dealAffiliateId"
        val partnerTitleTh = "partnerTitleTh"
        val partnerTitleEn = "partnerTitleEn"
        val dealPoints = "dealPoints"
    }

    /**
     * Every value here is lower snake_case.
     */
    object TrackingKeys {
        val adsId = "ads_id"
        val studentId = "student_id"
        val deviceId = "device_id"
        val location = "location"
        val timeStamp = "time_stamp"
    }


    /**
     * Values are readable labels with spaces rather than identifiers. The WebView entries name
     * their section in parentheses.
     */
    object ScreenNames {

        val loginOAuthScreen = "Login OAuth Screen"
        val loginSelectScreen = "Login Select Screen"
        val splashScreen = "Splash Screen"
        val homeScreen = "Home Screen"
        val settingScreen = "Setting Screen"
        val notificationScreen = "Notification Screen"
        val aboutScreen = "About Screen"
        val termAndConditionScreen = "Term and Condition Screen"
        val myDealTermAndConditionScreen = "MyDeal Term and Condition Screen"
        val shareWayTermAndConditionScreen = "ShareWay Term and Condition Screen"
        val privacyPolicyScreen = "Privacy Policy Screen"
        val mapScreen = "Map Screen"
        val directoryScreen = "Directory Screen"
        val calendarScreen = "Calendar Screen"
        val createEventScreen = "Create Event Screen"
        val editEventScreen = "Edit Event Screen"
        val incidentScreen = "Incident Screen"
        val incidentCategoryScreen = "Incident Category Screen"
        val incidentSelectImageScreen = "Incident Select Image Screen"
        val communityDetailScreen = "Community Detail Screen"
        val knowledgeScreen = "Knowledge Screen"
        val scanQrScreen = "Scan QR Screen"
        val myQrCodeScreen = "My QR Code Screen"
        val myProfileScreen = "My Profile Screen"
        val pollScreen = "Poll Screen"
        val inviteFriendsScreen = "Invite Friends Screen"
        val viewAllInviteeScreen = "View All Invitee Screen"
        val searchLocationScreen = "Search Location Screen"
        val webViewDirectory = "WebView(Directory)"
        val webViewCommunity = "WebView(Community)"
        val webViewKnowledge = "WebView(Knowledge)"
        val webViewBroadcast = "WebView(Broadcast)"
        val webViewSso = "WebView(Sso)"
        val webViewMyDeal = "WebView(MyDeal)"
        val webViewCommon = "WebView(Common)"
        /**
         * Unlike its neighbours, this value is a slash-separated path rather than a label ending
         * in Screen.
         */
        const val dealsPrivilegePath = "Deals/Privilege"
        val dealLandingScreen = "Deal Landing Screen"
        val dealRewardListScreen = "Deal Reward list Screen"
        val dealPrivilegeListScreen = "Deal Privilege list Screen"
        val dealDetailScreen = "Deal detail screen"
        val dealPartnerListScreen = "Deal Partner List Screen"
        /**
         * This is const val like dealsPrivilegePath, so it can serve where a compile-time constant
         * is required.
         */
        const val dealPartnerScreen = "Deal Partner Screen"
        val dealFavouriteScreen = "Deal Favourite Screen"
        val dealSearchRewardScreen = "Deal Search Reward Screen"
        val dealSearchPrivilegeScreen = "Deal Search Privilege Screen"
        val dealSearchFavouriteScreen = "Deal Search Favourite Screen"
        val dealSearchHistoryScreen = "Deal Search History Screen"
        val dealRedeemScreen = "Deal Redeem Screen"
        val dealHistoryScreen = "Deal History Screen"
        val dealPartnerWebview = "Deal Partner Webview"
        val addMenuHomeScreen = "Add Menu Home Screen"
        /**
         * The value does not end in Screen, unlike most labels here.
         */
        const val titlePollAndSurvey = "Title Poll And Survey"
    }

}
