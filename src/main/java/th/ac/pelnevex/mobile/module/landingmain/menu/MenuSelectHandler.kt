/*
 * Routes a tapped MenuData to its screen and acts as a plain (MenuData) -> Unit, so it can be
 * passed wherever a menu callback is expected. Each branch hands either a lambda or an action
 * object built with this handler to the fragment's onMenuRequireAuth. The lambdas reach the host
 * screen through fragment.activityMain. The analytics call sits outside those actions, so the
 * event is logged on the tap itself, and ids 10 and 13 log no event.
 */
package th.ac.pelnevex.mobile.module.landingmain.menu

import android.content.Intent

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.constants.LocalizedItem
import th.ac.pelnevex.mobile.httpmanager.ApiSession
import th.ac.pelnevex.mobile.httpmanager.response.MenuData
import th.ac.pelnevex.mobile.module.community.activity.KuCommunityDetailActivity
import th.ac.pelnevex.mobile.module.knowledge.KuKnowledgeActivity
import th.ac.pelnevex.mobile.module.main.UniversityMainActivity
import th.ac.pelnevex.mobile.module.myclassinfo.activity.UniversityClassInfoActivity

/**
 * Dispatches a menu tap by its id. Ids 4 to 13 have fixed actions, and any other id is routed by
 * its menuType. Every path goes through onMenuRequireAuth first.
 */
internal class MenuSelectHandler(val fragment: DirectMainFragment) : (MenuData) -> Unit {

    override fun invoke(data: MenuData) {
        when (data.id) {
            4 -> {
                this.fragment.onMenuRequireAuth(data, DirectoryAction(this))
                DirectMainFragment.trackEvent("Directory_select", null)
            }
            5 -> {
                fragment.onMenuRequireAuth(data) {
                    val activity = fragment.activityMain
                    // Offline, the no-internet error is shown and nothing is opened.
                    if (ApiSession.isOnline()) {
                        // The comparison uses ==, so a null menuType falls through to the web view
                        // branch. STD_UAPP opens the native screen with the whole MenuData as the
                        // "menuData" extra, and URL_DEEPLINK goes through openMenuLink.
                        if (data.menuType == "STD_UAPP") {
                            val intent = Intent(activity, KuCommunityDetailActivity::class.java)
                            intent.putExtra("menuData", data)
                            activity.startActivity(intent)
                            activity.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
                        } else if (data.menuType == "URL_DEEPLINK") {
                            activity.openMenuLink(data)
                        } else {
                            // The LocalizedItem carries both names, the external URL and the value
                            // from getParamValue. Id 6 builds the same item but passes
                            // "BUNDLE_WEBVIEW_DIRECTORY" as its key.
                            activity.openWebViewActivity(
                                    LocalizedItem(data.nameTh, data.nameEn, data.externalUrl, UniversityMainActivity.getParamValue(data)),
                                    "BUNDLE_WEBVIEW_COMUNITY", "")
                        }
                    } else activity.showNoInternetError()
                }
                DirectMainFragment.trackEvent("KUCommunity_select", null)
            }
            6 -> {
                // Same online check and menuType routing as id 5, but the native screen here is
                // KuKnowledgeActivity.
                fragment.onMenuRequireAuth(data) {
                    val activity = fragment.activityMain
                    if (ApiSession.isOnline()) {
                        if (data.menuType == "STD_UAPP") {
                            val intent = Intent(activity, KuKnowledgeActivity::class.java)
                            intent.putExtra("menuData", data)
                            activity.startActivity(intent)
                            activity.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
                        } else if (data.menuType == "URL_DEEPLINK") {
                            activity.openMenuLink(data)
                        } else {
                            activity.openWebViewActivity(
                                    LocalizedItem(data.nameTh, data.nameEn, data.externalUrl,UniversityMainActivity.getParamValue(data)),
                                    "BUNDLE_WEBVIEW_DIRECTORY", "")
                        }
                    } else activity.showNoInternetError()
                }
                DirectMainFragment.trackEvent("Knowledge_select", null)
            }
            7 -> {
                fragment.onMenuRequireAuth(data) {
                    // Ids 7 and 8 make no online check here and simply forward the tap to the
                    // fragment's own handlers.
                    fragment.onMenuClicked(data)
                }
                DirectMainFragment.trackEvent("MyDeals_select", null)
            }
            8 -> {
                fragment.onMenuRequireAuth(data) {
                    fragment.onTileRequest(data)
                }
                DirectMainFragment.trackEvent("Report_select", null)
            }
            9 -> {
                fragment.onMenuRequireAuth(data, ShareWayAction(this))
                DirectMainFragment.trackEvent("Shareway_select", null)
            }

            10 -> {
                // No analytics event is logged for this id.
                fragment.onMenuRequireAuth(data, PollSurveyAction(this, data))
            }

            11 -> {
                fragment.onMenuRequireAuth(data, OnBoardAction(this, data))
                DirectMainFragment.trackEvent("Privilege_select", null)
            }
            12 -> {
                this.fragment.onMenuRequireAuth(data, RefreshMenuAction(this,data))
                DirectMainFragment.trackEvent("WeSpace_select", null)

            }
            // Class info: the fixed tile id 2 opens the calendar, so the class-info screens have
            // their own tile.
            13 -> {
                fragment.onMenuRequireAuth(data) {
                    val activity = fragment.activityMain
                    if (ApiSession.isOnline()) {
                        // Opens the class-info screen with no extras and without looking at
                        // menuType.
                        activity.startActivity(Intent(activity, UniversityClassInfoActivity::class.java))
                        activity.overridePendingTransition(R.anim.slide_up, R.anim.slide_idle_out)
                    } else activity.showNoInternetError()
                }
            }
            else -> {
                // Only four menuTypes are handled here. For any other value, null included,
                // onMenuRequireAuth is not called and the tap only reaches trackEvent below. For
                // example, "SSO" gets SsoLaunchAction, while "STD_UAPP" under an unlisted id gets
                // EmptyAction.
                if (data.menuType == "URL_DEEPLINK") (fragment.onMenuRequireAuth(data, OpenMenuAction(this,data)))
                else if (data.menuType == "STD_UAPP") fragment.onMenuRequireAuth(data, EmptyAction)
                else if (data.menuType == "URL_WEBVIEW") fragment.onMenuRequireAuth(data,
                        WebViewCustomTileAction(this,data))
                else if(data.menuType == "SSO") fragment.onMenuRequireAuth(data,SsoLaunchAction(this,data))
                // The event name is built from the MenuData by buildSelectEventName rather than
                // being a fixed string.
                DirectMainFragment.trackEvent(DirectMainFragment.buildSelectEventName(data), null)
            }
        }
    }


}
