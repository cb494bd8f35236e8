package th.ac.pelnevex.mobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

import io.reactivex.subjects.BehaviorSubject;

/**
 * The app's settings and session: one singleton over one SharedPreferences file, reached through
 * {@link #getInstance()}. Values that must outlive the process (tokens, user and device ids,
 * language, flags, menu JSON, remote-config values) are kept in the preferences; values only the
 * running session needs (the location subject, poll answers in progress, page totals, the contact
 * cache) are kept in memory.
 * <p>
 * Written in Java so that each Java-bean getter serves both Kotlin forms: {@code getLanguage()}
 * is read as {@code language} or {@code getLanguage()}, {@code isLoggedIn()} as
 * {@code isLoggedIn} or {@code isLoggedIn()}.
 * <p>
 * Members typed with app models (campus list, poll answers, avatar styling) are Kotlin extensions
 * in AppSettingsModels.kt; they keep their state here, in {@link #getCampusJson()} and
 * {@link #getPollAnswerStore()}.
 */
public class AppSettings {

    private static final String PREFS_NAME = "AppSettings";

    /** Request code of the location permission request; results come back to the activity. */
    public static final int REQUEST_LOCATION_PERMISSION = 17;

    /** Request code of the location settings screen; a result under it re-runs the pending step. */
    public static final int REQUEST_ENABLE_LOCATION = 18;

    private static AppSettings instance;

    private SharedPreferences sharedPreferences;
    private Context preferencesContext;

    private final BehaviorSubject<Location> locationSubject = BehaviorSubject.create();
    private Location currentLocation;

    private final HashMap<Integer, Integer> pageTotals = new HashMap<>();
    private final HashMap<String, Object> contactCache = new HashMap<>();
    private final Receiver receiver = new Receiver();
    private Object pollAnswerStore;
    private Object transcriptDialog;
    private boolean fromPollSurvey;
    private boolean pollInProgress;
    private boolean enabled;

    private AppSettings() {
        // Every fix published by a screen becomes the current location.
        locationSubject.subscribe(location -> currentLocation = location);
    }

    /** The one instance. Its preferences are opened on first use, from ApplicationContextor. */
    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    private static Context appContext() {
        return ApplicationContextor.Companion.getInstance().getContext();
    }

    /**
     * The preferences file behind every stored value, opened from the app context on first use
     * (and again should ApplicationContextor be given another application, as between tests).
     */
    public synchronized SharedPreferences getSharedPreferences() {
        Context context = appContext();
        if (sharedPreferences == null || preferencesContext != context) {
            sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            preferencesContext = context;
        }
        return sharedPreferences;
    }

    /** The stored string under any key, or "" when there is none. */
    public String getString(String key) {
        return getSharedPreferences().getString(key, "");
    }

    private void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value == null ? "" : value).apply();
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    // ---------------------------------------------------------------- session and tokens

    /** Sent as the Authorization header; stored with its scheme, e.g. "Bearer abc". */
    public String getAccessToken() { return getString("accessToken"); }
    public void setAccessToken(String value) { putString("accessToken", value); }

    /** The refresh (user) token from login, sent to auth/refreshToken. */
    public String getUserToken() { return getString("userToken"); }
    public void setUserToken(String value) { putString("userToken", value); }

    /** The session token the HTTP client sends as X-Authorization to the university's servers. */
    public String getAuthToken() { return getString("authToken"); }
    public void setAuthToken(String value) { putString("authToken", value); }

    /** The resourceOwnerId header of the last successful response. */
    public String getResourceOwnerId() { return getString("resourceOwnerId"); }
    public void setResourceOwnerId(String value) { putString("resourceOwnerId", value); }

    public boolean isLoggedIn() { return getBoolean("loggedIn", false); }
    public void setLoggedIn(boolean value) { putBoolean("loggedIn", value); }

    /** The negation of {@link #isLoggedIn()}. */
    public boolean isGuest() { return !isLoggedIn(); }

    /** Whether the login still holds an access token (logging out or expiry blanks it). */
    public boolean isSessionActive() { return !getAccessToken().isEmpty(); }

    /** The university user (student or staff) id of the logged-in user; "" when logged out. */
    public String getUserId() { return getString("userId"); }
    public void setUserId(String value) { putString("userId", value); }

    public String getUsername() { return getString("username"); }
    public void setUsername(String value) { putString("username", value); }

    /** The signed-in profile's key, compared with the stored Realm profiles. */
    public String getProfile() { return getString("profile"); }
    public void setProfile(String value) { putString("profile", value); }

    public String getProfileImageUrl() { return getString("profileImageUrl"); }
    public void setProfileImageUrl(String value) { putString("profileImageUrl", value); }

    public String getEmail() { return getString("email"); }
    public void setEmail(String value) { putString("email", value); }

    public String getPhoneNumber() { return getString("phoneNumber"); }
    public void setPhoneNumber(String value) { putString("phoneNumber", value); }

    public String getCitizenId() { return getString("citizenId"); }
    public void setCitizenId(String value) { putString("citizenId", value); }

    public String getFacebookId() { return getString("facebookId"); }
    public void setFacebookId(String value) { putString("facebookId", value); }

    public String getAccountType() { return getString("accountType"); }
    public void setAccountType(String value) { putString("accountType", value); }

    public String getUserType() { return getString("userType"); }
    public void setUserType(String value) { putString("userType", value); }

    public String getBranch() { return getString("branch"); }
    public void setBranch(String value) { putString("branch", value); }

    public String getStaffId() { return getString("staffId"); }
    public void setStaffId(String value) { putString("staffId", value); }

    /** Whether the app's own terms and privacy notice were accepted. */
    public boolean isTermAccepted() { return getBoolean("termAccepted", false); }
    public void setTermAccepted(boolean value) { putBoolean("termAccepted", value); }

    /** Name and version of the terms fetched at start. */
    public String getTermNameTermCondition() { return getString("termNameTermCondition"); }
    public void setTermNameTermCondition(String value) { putString("termNameTermCondition", value); }
    public String getVersionNameTermCondition() { return getString("versionNameTermCondition"); }
    public void setVersionNameTermCondition(String value) { putString("versionNameTermCondition", value); }

    /**
     * This installation's device id: the platform's ANDROID_ID, or a random UUID where the
     * platform gives none. Chosen once and kept, so it stays the same across sessions.
     */
    public String getDeviceId(Context context) {
        String stored = getString("deviceId");
        if (!stored.isEmpty()) {
            return stored;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
        }
        putString("deviceId", id);
        return id;
    }

    /** Replaces the stored device id, e.g. with the telephony device id where it is readable. */
    public void setDeviceId(String value) { putString("deviceId", value); }

    /** The name of the mobile network operator, "" when there is none. */
    public String getProvider(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** The installed app's version name, e.g. "1.2.0"; "" if the package cannot be read. */
    public String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Describes this client for the token refresh: platform, OS release and app version. */
    public String getClientInfo() {
        return "Android|" + Build.VERSION.RELEASE + "|" + getAppVersion(appContext());
    }

    /** The device's name as the login sends it, e.g. "Google Pixel 7". */
    public String getLoginName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * Drops what belonged to the app's previous user (the deals session, points, user data, poll
     * answers, caches) and the logged-in flag. The university session (tokens, user id, profile)
     * stays: the login calls this after saving the new session, and the logout before it sends
     * that session's token to auth/logout (MainPresenter clears the token once it has answered).
     * Device id, language and the other settings stay.
     */
    public void clearUserSession() {
        getSharedPreferences().edit()
                .remove("token").remove("userKey").remove("sessionId")
                .remove("email").remove("phoneNumber").remove("citizenId").remove("facebookId")
                .remove("accountType").remove("userType").remove("branch").remove("staffId")
                .remove("resourceOwnerId").remove("points")
                .putBoolean("loggedIn", false)
                .apply();
        pollAnswerStore = null;
        pageTotals.clear();
        contactCache.clear();
    }

    /** Wipes every stored setting, as after withdrawing consent. */
    public void clearSettings() {
        getSharedPreferences().edit().clear().apply();
        clearUserSession();
    }

    // ---------------------------------------------------------------- language

    /** The app language code, "th" or "en"; "th" until one is chosen. */
    public String getLanguage() {
        String language = getString("language");
        return language.isEmpty() ? "th" : language;
    }
    public void setLanguage(String value) { putString("language", value); }

    public boolean isEnglish() { return "en".equals(getLanguage()); }

    /** Set once the first launch has taken the system language. */
    public boolean isLocaleConfigured() { return getBoolean("localeConfigured", false); }
    public void setLocaleConfigured(boolean value) { putBoolean("localeConfigured", value); }

    /**
     * Saves the language and applies its locale as the default and to both contexts' resources
     * (the activity may be null), so text loaded next is in that language.
     */
    @SuppressWarnings("deprecation")
    public Locale setLocale(Context context, Context activity, String language) {
        setLanguage(language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        applyLocale(context, locale);
        if (activity != null && activity != context) {
            applyLocale(activity, locale);
        }
        return locale;
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Context context, Locale locale) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Time pickers open in 12-hour mode when the device is not set to 24-hour time. */
    public boolean isTwelveHourFormat() {
        return !DateFormat.is24HourFormat(appContext());
    }

    // ---------------------------------------------------------------- push notifications

    /** The Firebase messaging token of this installation. */
    public String getFcmToken() { return getString("fcmToken"); }
    public void setFcmToken(String value) { putString("fcmToken", value); }

    /** The user's notification topic, subscribed while notifications are on. */
    public String getTopic() { return getString("topic"); }
    public void setTopic(String value) { putString("topic", value); }

    public boolean getShouldSubscribeTopic() { return getBoolean("shouldSubscribeTopic", true); }
    public void setShouldSubscribeTopic(boolean value) { putBoolean("shouldSubscribeTopic", value); }

    public boolean isNotificationEnabled() { return getBoolean("notificationEnabled", true); }
    public void setNotificationEnabled(boolean value) { putBoolean("notificationEnabled", value); }

    /** Number of notifications seen last time, to badge only new ones. */
    public int getBadgeNoti() { return getSharedPreferences().getInt("badgeNoti", 0); }
    public void setBadgeNoti(int value) { getSharedPreferences().edit().putInt("badgeNoti", value).apply(); }

    /** The advertising id, sent with analytics events. */
    public String getAdsId() { return getString("adsId"); }
    public void setAdsId(String value) { putString("adsId", value); }

    // ---------------------------------------------------------------- main menu

    /** The full menu (tile response) JSON as last fetched. */
    public String getMainMenuJson() { return getString("mainMenuJson"); }
    public void setMainMenuJson(String value) { putString("mainMenuJson", value); }

    /** The user's own tile order and selection, as ListMainMenuData JSON; "" until first saved. */
    public String getCustomMenuJson() { return getString("customMenuJson"); }
    public void setCustomMenuJson(String value) { putString("customMenuJson", value); }

    /** Set when the home tiles must be rebuilt on the next resume. */
    public boolean getNeedsMenuRefresh() { return getBoolean("needsMenuRefresh", false); }
    public void setNeedsMenuRefresh(boolean value) { putBoolean("needsMenuRefresh", value); }

    // ---------------------------------------------------------------- remote config

    public String getAllowRootTitleMsgTh() { return getString("allowRootTitleMsgTh"); }
    public void setAllowRootTitleMsgTh(String value) { putString("allowRootTitleMsgTh", value); }
    public String getAllowRootTitleMsgEn() { return getString("allowRootTitleMsgEn"); }
    public void setAllowRootTitleMsgEn(String value) { putString("allowRootTitleMsgEn", value); }
    public String getAllowRootMsgTh() { return getString("allowRootMsgTh"); }
    public void setAllowRootMsgTh(String value) { putString("allowRootMsgTh", value); }
    public String getAllowRootMsgEn() { return getString("allowRootMsgEn"); }
    public void setAllowRootMsgEn(String value) { putString("allowRootMsgEn", value); }
    public String getNotAllowRootTitleMsgTh() { return getString("notAllowRootTitleMsgTh"); }
    public void setNotAllowRootTitleMsgTh(String value) { putString("notAllowRootTitleMsgTh", value); }
    public String getNotAllowRootTitleMsgEn() { return getString("notAllowRootTitleMsgEn"); }
    public void setNotAllowRootTitleMsgEn(String value) { putString("notAllowRootTitleMsgEn", value); }
    public String getNotAllowRootMsgTh() { return getString("notAllowRootMsgTh"); }
    public void setNotAllowRootMsgTh(String value) { putString("notAllowRootMsgTh", value); }
    public String getNotAllowRootMsgEn() { return getString("notAllowRootMsgEn"); }
    public void setNotAllowRootMsgEn(String value) { putString("notAllowRootMsgEn", value); }

    /** The campus list (UniversityCampus) as JSON; read through the universityCampus extension. */
    public String getCampusJson() { return getString("campusJson"); }
    public void setCampusJson(String value) { putString("campusJson", value); }

    /** Base URL of the MyDeals web pages. */
    public String getMyDealsPath() { return getString("myDealsPath"); }
    public void setMyDealsPath(String value) { putString("myDealsPath", value); }

    public String getKuFeedbackPath() { return getString("kuFeedbackPath"); }
    public void setKuFeedbackPath(String value) { putString("kuFeedbackPath", value); }

    /** Whether the Pay-by-SCB-Easy button is offered. */
    public boolean isPayByEasy() { return getBoolean("payByEasy", false); }
    public void setPayByEasy(boolean value) { putBoolean("payByEasy", value); }

    /** The API key of the university backend (remote config API_AUTH_KEY). */
    public String getXAuthorization() { return getString("xAuthorization"); }
    public void setXAuthorization(String value) { putString("xAuthorization", value); }

    /** The API-Authorization key of the deals backend (remote config API_KEY_DEALS). */
    public String getDealAuthorization() { return getString("dealAuthorization"); }
    public void setDealAuthorization(String value) { putString("dealAuthorization", value); }

    /** The latest version code published for the app; "0" until remote config has run. */
    public String getCurrentAppVersion() {
        String version = getString("currentAppVersion");
        return version.isEmpty() ? "0" : version;
    }
    public void setCurrentAppVersion(String value) { putString("currentAppVersion", value); }

    public boolean isForceUpdateApp() { return getBoolean("forceUpdateApp", false); }
    public void setForceUpdateApp(boolean value) { putBoolean("forceUpdateApp", value); }

    /** Call-centre name and phone shown when a virtual card cannot be made. */
    public String getVirtualCardContactEn() { return getString("virtualCardContactEn"); }
    public void setVirtualCardContactEn(String value) { putString("virtualCardContactEn", value); }
    public String getVirtualCardContactTh() { return getString("virtualCardContactTh"); }
    public void setVirtualCardContactTh(String value) { putString("virtualCardContactTh", value); }
    public String getVirtualCardContactTelEn() { return getString("virtualCardContactTelEn"); }
    public void setVirtualCardContactTelEn(String value) { putString("virtualCardContactTelEn", value); }
    public String getVirtualCardContactTelTh() { return getString("virtualCardContactTelTh"); }
    public void setVirtualCardContactTelTh(String value) { putString("virtualCardContactTelTh", value); }

    /** "N" when the virtual card needs no university id check. */
    public String getUidCheckFlag() { return getString("uidCheckFlag"); }
    public void setUidCheckFlag(String value) { putString("uidCheckFlag", value); }

    public boolean isAllowRoot() { return getBoolean("allowRoot", false); }
    public void setAllowRoot(boolean value) { putBoolean("allowRoot", value); }

    public boolean isTurnOnBusRoute() { return getBoolean("turnOnBusRoute", false); }
    public void setTurnOnBusRoute(boolean value) { putBoolean("turnOnBusRoute", value); }

    public boolean isRotateCard() { return getBoolean("rotateCard", false); }
    public void setRotateCard(boolean value) { putBoolean("rotateCard", value); }

    // ---------------------------------------------------------------- deals

    /** The deals session token from the deals login (auth/v2/deals). */
    public String getToken() { return getString("token"); }
    public void setToken(String value) { putString("token", value); }

    public String getUserKey() { return getString("userKey"); }
    public void setUserKey(String value) { putString("userKey", value); }

    public String getSessionId() { return getString("sessionId"); }
    public void setSessionId(String value) { putString("sessionId", value); }

    /** Whether the deal terms must still be accepted. */
    public boolean isTermsAccepted() { return getBoolean("termsAccepted", false); }
    public void setTermsAccepted(boolean value) { putBoolean("termsAccepted", value); }

    /** The deal terms HTML. */
    public String getTermAndCondition() { return getString("termAndCondition"); }
    public void setTermAndCondition(String value) { putString("termAndCondition", value); }

    public String getScbApiKey() { return getString("scbApiKey"); }
    public void setScbApiKey(String value) { putString("scbApiKey", value); }
    public String getScbApiSecret() { return getString("scbApiSecret"); }
    public void setScbApiSecret(String value) { putString("scbApiSecret", value); }

    /** The authorization code SCB Easy returns to SCBRegisterAuthenActivity. */
    public String getAuthCode() { return getString("authCode"); }
    public void setAuthCode(String value) { putString("authCode", value); }

    public String getScbRequestId() { return getString("scbRequestId"); }
    public void setScbRequestId(String value) { putString("scbRequestId", value); }

    public String getMerchantKey() { return getString("merchantKey"); }
    public void setMerchantKey(String value) { putString("merchantKey", value); }

    public String getScbUsername() { return getString("scbUsername"); }
    public void setScbUsername(String value) { putString("scbUsername", value); }
    public String getScbPassword() { return getString("scbPassword"); }
    public void setScbPassword(String value) { putString("scbPassword", value); }
    public String getScbDeviceId() { return getString("scbDeviceId"); }
    public void setScbDeviceId(String value) { putString("scbDeviceId", value); }
    public String getScbAuthToken() { return getString("scbAuthToken"); }
    public void setScbAuthToken(String value) { putString("scbAuthToken", value); }

    /** Whether the deals account is linked with SCB Easy. */
    public boolean getLoginEasyFlag() { return getBoolean("loginEasyFlag", false); }
    public void setLoginEasyFlag(boolean value) { putBoolean("loginEasyFlag", value); }

    /** Whether the daily check-in dialog is still due. */
    public boolean getShowDailyCheckin() { return getBoolean("showDailyCheckin", false); }
    public void setShowDailyCheckin(boolean value) { putBoolean("showDailyCheckin", value); }
    public String getMsgDailyCheckin() { return getString("msgDailyCheckin"); }
    public void setMsgDailyCheckin(String value) { putString("msgDailyCheckin", value); }

    /** Whether the welcome-points dialog of a first SCB Easy login is still due. */
    public boolean getShowFirstLoginEasy() { return getBoolean("showFirstLoginEasy", false); }
    public void setShowFirstLoginEasy(boolean value) { putBoolean("showFirstLoginEasy", value); }
    public String getMsgFirstLoginEasy() { return getString("msgFirstLoginEasy"); }
    public void setMsgFirstLoginEasy(String value) { putString("msgFirstLoginEasy", value); }

    /** The user's deal points total. */
    public int getPoints() { return getSharedPreferences().getInt("points", 0); }
    public void setPoints(int value) { getSharedPreferences().edit().putInt("points", value).apply(); }

    /** The title of the deals screens, taken from the tile that opened them. */
    public String getToolbarTitle() { return getString("toolbarTitle"); }
    public void setToolbarTitle(String value) { putString("toolbarTitle", value); }

    // ---------------------------------------------------------------- polls

    /** The poll list title, taken from the tile that opened it; "" falls back to the app's own. */
    public String getPollSurveyTitleTh() { return getString("pollSurveyTitleTh"); }
    public void setPollSurveyTitleTh(String value) { putString("pollSurveyTitleTh", value); }
    public String getPollSurveyTitleEn() { return getString("pollSurveyTitleEn"); }
    public void setPollSurveyTitleEn(String value) { putString("pollSurveyTitleEn", value); }

    /** Answers in progress per poll id (HashMap of PollSubmitRequest); see AppSettingsModels.kt. */
    public Object getPollAnswerStore() { return pollAnswerStore; }
    public void setPollAnswerStore(Object value) { pollAnswerStore = value; }

    /** Drops every answer in progress. */
    public void clearSelectedAnswers() { pollAnswerStore = null; }

    /** Set while the poll list is open in this session; a poll opened from a push has no list. */
    public boolean isFromPollSurvey() { return fromPollSurvey; }
    public void setFromPollSurvey(boolean value) { fromPollSurvey = value; }

    public boolean getPollInProgress() { return pollInProgress; }
    public void setPollInProgress(boolean value) { pollInProgress = value; }

    // ---------------------------------------------------------------- session-only state

    /** Set by the Application once it has started. */
    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean value) { enabled = value; }

    /** Paging totals per friends tab, filled as pages arrive. */
    public HashMap<Integer, Integer> getPageTotals() { return pageTotals; }

    /** Contacts picked in the friend search, kept while it is open. */
    public HashMap<String, Object> getContactCache() { return contactCache; }

    /** The transcript dialog on screen (an AppDialogFragment); see AppSettingsModels.kt. */
    public Object getTranscriptDialogObject() { return transcriptDialog; }
    public void setTranscriptDialogObject(Object value) { transcriptDialog = value; }

    /** Whether the transcript check has locked the user out of further tries. */
    public boolean getBanned() { return getBoolean("banned", false); }
    public void setBanned(boolean value) { putBoolean("banned", value); }

    /** The transcript dialog's inputs take entries unless the user is banned. */
    public boolean isInputEnabled() { return !getBanned(); }

    /** The last directory search text; "" when none. */
    public String getSearchKeyword() { return getString("searchKeyword"); }
    public void setSearchKeyword(String value) { putString("searchKeyword", value); }

    /** Whether invitees of a private event may see its invitee list. */
    public boolean isEnableViewInviteeList() { return getBoolean("enableViewInviteeList", true); }
    public void setEnableViewInviteeList(boolean value) { putBoolean("enableViewInviteeList", value); }

    /** Whether the calendar loads events month by month (else the whole year). */
    public boolean isLoadByMonth() { return getBoolean("loadByMonth", true); }
    public void setLoadByMonth(boolean value) { putBoolean("loadByMonth", value); }

    public Receiver getReceiver() { return receiver; }

    /** A broadcast receiver the settings may register on the app context; unregistered on exit. */
    public static class Receiver extends BroadcastReceiver {
        private boolean registered;

        @Override
        public void onReceive(Context context, Intent intent) {
        }

        /** Unregisters the receiver; does nothing when it is not registered. */
        public void unRegister() {
            if (registered) {
                appContext().unregisterReceiver(this);
                registered = false;
            }
        }
    }

    // ---------------------------------------------------------------- location

    /** Screens publish each location fix here; the latest becomes the current location. */
    public BehaviorSubject<Location> getLocationSubject() { return locationSubject; }

    /**
     * The latest published fix, else the last coordinates stored when a map stopped, else 0,0
     * (callers treat 0,0 as "no location yet").
     */
    public Location getmCurrentLocation() {
        if (currentLocation != null) {
            return currentLocation;
        }
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(parseDouble(getLastLatitude()));
        location.setLongitude(parseDouble(getLastLongitude()));
        return location;
    }

    private static double parseDouble(String value) {
        try {
            return value.isEmpty() ? 0.0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public String getLastLatitude() { return getString("lastLatitude"); }
    public void setLastLatitude(String value) { putString("lastLatitude", value); }
    public String getLastLongitude() { return getString("lastLongitude"); }
    public void setLastLongitude(String value) { putString("lastLongitude", value); }

    /** Whether fine or coarse location permission is granted. */
    public boolean hasLocationPermission(Context context) {
        if (context == null) {
            return false;
        }
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for location permission when the context is an activity; the result goes to it. */
    public void requestLocationPermission(Context context) {
        if (context instanceof Activity && Build.VERSION.SDK_INT >= 23) {
            ((Activity) context).requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    /** Whether the GPS or network location provider is on. */
    public boolean isGpsEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Opens the system location settings. From an activity the screen is started for a result
     * under {@link #REQUEST_ENABLE_LOCATION}.
     */
    public void openLocationSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_ENABLE_LOCATION);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // ---------------------------------------------------------------- device helpers

    /** Whether an app with this package name is installed. */
    public boolean isAppInstalled(String packageName, Context context) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A new empty JPEG file in the app's pictures folder, named by the time, for the camera. */
    public File createProfileImageFile(Context context) throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
    }

    /**
     * A loadable URL for an image path: a path with a scheme (content:, file:, http:) is returned
     * as it is, a bare file path becomes a file: URL.
     */
    public String getImageUrl(String path) {
        if (path == null || path.isEmpty() || path.contains(":")) {
            return path;
        }
        return Uri.fromFile(new File(path)).toString();
    }

    /** The packaged default avatar, for a profile whose picture was removed. */
    public Uri getDefaultProfileImageUri(Context context) {
        int id = context.getResources().getIdentifier("ic_visitor_university", "drawable", context.getPackageName());
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
    }
}
