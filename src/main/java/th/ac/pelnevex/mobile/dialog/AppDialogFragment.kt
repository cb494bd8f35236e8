/*
 * Runs many different modal dialogs from one DialogFragment, chosen by an integer type. Companion
 * factories put the type and its payload into the arguments bundle and store callbacks straight
 * into instance fields. onCreate reads the type, copies the payload into fields and picks style,
 * cancelability and layout. onCreateView inflates that layout, and onViewCreated binds texts and
 * subscribes to view events that call a listener and then dismiss. Listeners live only in fields
 * and onSaveInstanceState writes nothing, so a listener exists only if it was set on the instance
 * being shown.
 */
package th.ac.pelnevex.mobile.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import com.tbruyelle.rxpermissions2.RxPermissions

import info.abdolahi.CircularMusicProgressBar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import th.ac.pelnevex.mobile.httpmanager.response.AlertType
import th.ac.pelnevex.mobile.httpmanager.response.EventTypeDes
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatusType
import th.ac.pelnevex.mobile.httpmanager.response.PlaceType
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.adapter.AlertTypeAdapter
import th.ac.pelnevex.mobile.adapter.EventTypeAdapter
import th.ac.pelnevex.mobile.adapter.InviteeStatusAdapter
import th.ac.pelnevex.mobile.adapter.MenuItemAdapter
import th.ac.pelnevex.mobile.adapter.PhoneSelectorAdapter
import th.ac.pelnevex.mobile.adapter.PlaceTypeAdapter
import th.ac.pelnevex.mobile.adapter.StringListAdapter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class AppDialogFragment : DialogFragment() {
    /**
     * Holds one of the DIALOG_* constants and selects the branch in both onCreate and
     * onViewCreated. It defaults to 0, which is DIALOG_PROGRESS.
     */
    private var dialogType = 0

    /**
     * Set in onCreate: the bundle's PROGRESS_UNINTERRUPT value when that key is present, otherwise
     * true. newProgressInstance writes false, so a progress dialog built there gets false.
     */
    private var progressUninterruptible: Boolean = false

    /**
     * Chosen by the onCreate branch and passed unchanged to inflate in onCreateView. A dialogType
     * matching no branch leaves it at 0.
     */
    private var layoutId: Int = 0

    /**
     * Numbers listed by the multi-call dialog, read from the "phoneList" key. It is an empty list
     * when the key is missing.
     */
    private var phoneList: ArrayList<String> = ArrayList()

    /**
     * Colour ints for the error dialog, applied to the title text and the OK button background. A
     * missing key yields 0, which as an ARGB colour is fully transparent.
     */
    private var titleColor: Int = 0
    private var backgroundColor: Int = 0
    /**
     * URL that Glide loads into the add-friend avatar. An empty value leaves the placeholder
     * drawable showing.
     */
    private var friendImageUrl: String = ""
    private var imagePath: String = ""
    /**
     * Read from "isLogin" by the registration and check-in types. When true, name, surname and
     * student id are filled from the stored user profile instead of being typed.
     */
    private var loggedIn: Boolean = false
    /**
     * When true, the call dialogs relabel the call button and report the number straight away,
     * without asking for CALL_PHONE.
     */
    private var isWeb: Boolean = false
    /**
     * Place types shown by the filter dialog. "Select all" changes their isSelected flags in
     * place.
     */
    private var placeTypes: ArrayList<PlaceType> = ArrayList()
    private var menuActions: ArrayList<String> = ArrayList()
    private var currentAlertType: Int = 0
    private var eventTypeDesList: ArrayList<EventTypeDes> = ArrayList()
    /**
     * Event types whose isSelected flags the adapter callbacks set and clear. The same list object
     * goes back to the listener when the dialog closes.
     */
    private var eventTypes: ArrayList<EventTypeDes> = ArrayList()
    /**
     * Invitee statuses, handled exactly like eventTypes: toggled in place and returned whole on
     * close.
     */
    private var inviteeStatuses: ArrayList<InviteeStatusType> = ArrayList()
    /**
     * Rows for the alert-type picker, read from "arrayAlertType". An empty list gives an empty
     * RecyclerView.
     */
    private var alertTypes: ArrayList<AlertType> = ArrayList()
    /**
     * Entries of the string menu; selectedStringIndex is the row the adapter starts with as
     * current.
     */
    private var stringMenu: ArrayList<String> = ArrayList()
    /**
     * Texts shared by several types: each onCreate branch fills only the fields its layout shows,
     * and a missing key becomes "".
     */
    private var title: String = ""
    private var description: String = ""
    private var dueEvent: String = ""
    private var placeName: String = ""
    private var phoneNumber: String = ""
    private var selectedStringIndex = 0

    /**
     * Callback fields are filled by a factory or setter and are null otherwise. Handlers using ?.
     * skip a null listener. Handlers using !! or "?: throw" need it set before the user taps.
     */
    private var alertListener: OnAlertTypeListener? = null

    private var eventTypeListener: OnEventTypeListener? = null

    private var inviteeListener: OnInviteeListener? = null
    private var menuCloseListener: MenuCloseListener? = null
    private var deleteListener: DeleteListener? = null
    private var errorOkListener: OnErrorOkListener? = null
    private var indexListener: OnIndexSelectedListener? = null
    private var directoryListener: OnDirectoryListener? = null
    private var verifyListener: OnVerifyListener? = null
    private var placeTypeListener: OnPlaceTypesSelectedListener? = null
    private var termsAcceptListener: OnTermsAcceptListener? = null
    private var termAcceptListener: OnTermAcceptListener? = null
    private var registrationListener: OnRegistrationListener? = null
    private var confirmListener: OnConfirmListener? = null
    private var closeDialogListener: OnCloseListener? = null
    private var friendListener: OnFriendListener? = null
    private var completeListener: OnCompleteListener? = null
    private var titleHeader: String = ""
    private var howToUseMessage: String = ""
    private var termAndConMessage: String = ""
    private var shareWayTermsMessage: String = ""
    private var pollSurveyMessage: String = ""
    private var shareTermListener: OnShareTermListener? = null

    /**
     * Assigned at the start of onViewCreated for every type. The call dialogs use it to request
     * CALL_PHONE from the host activity.
     */
    lateinit var rxPermission: RxPermissions


    /**
     * Holds the bundle keys, the type constants and the factories. Each factory creates a fresh
     * fragment and bundle, so instances never share arguments.
     */
    companion object Factory {
        private const val DIALOG_TYPE = "DIALOG_TYPE"
        private const val PROGRESS_UNINTERRUPT = "PROGRESS_UNINTERRUPT"

        /**
         * Type codes stored under DIALOG_TYPE. 0 is also what Bundle.getInt returns for a missing
         * key, so an empty bundle reads as the progress dialog.
         */
        private const val DIALOG_PROGRESS = 0
        private const val DIALOG_ALERT_TYPE_SELECT = 1
        private const val DIALOG_EVENT_TYPE_SELECT = 2
        private const val DIALOG_EDIT_CAL_CONFIRM_NOTI = 3
        private const val DIALOG_STRING_MENU_LIST = 4
        private const val DIALOG_LOGOUT = 5
        private const val DIALOG_ERROR = 6
        private const val DIALOG_DIRECTORY_EMERGENCY_CALL = 7
        private const val DIALOG_DIRECTORY_MULTI_CALL = 8
        private const val DIALOG_PLACE_TYPE_SELECT = 9
        private const val DIALOG_MY_TRANSCRIPT = 10
        private const val DIALOG_MENU_ACTION_SELECT = 11
        private const val DIALOG_SAVE_PICTURE_SUCCESS = 12
        private const val DIALOG_MY_DEAL = 13
        private const val DIALOG_MY_DEAL_TERM_CON = 14
        private const val DIALOG_REGISTATION = 15
        private const val DIALOG_REGISTRATION_SUCCESS = 16
        private const val DIALOG_SCANNER_VALID_QRCODE = 17
        private const val DIALOG_SCANNER_SUCCESS = 18
        private const val DIALOG_INVITEE_SELECT = 19
        private const val DIALOG_ADD_FRIEND_SUCCESS = 20
        private const val DIALOG_ADD_FRIEND_COMPLETE = 21
        private const val DIALOG_ZOOM_IMAGE = 22
        private const val DIALOG_POLL_SUBMIT_SUCCESS = 23
        private const val DIALOG_EVENT_CHECK_IN = 24
        private const val DIALOG_SHAREWAY_TERMANDCON = 25
        private const val DIALOG_POLL_SURVEY_COMPLATE = 26

        /**
         * Seconds the save-picture dialog stays up before it dismisses itself.
         */
        private const val DELAY_SAVE_PIC_SUCCESS = 3L

        /**
         * Explicitly stores PROGRESS_UNINTERRUPT as false. Without the key, onCreate would set
         * progressUninterruptible to true.
         */
        fun newProgressInstance(): AppDialogFragment {
            val frag = AppDialogFragment()
            val bundle = Bundle()
            bundle.putInt(DIALOG_TYPE, DIALOG_PROGRESS)
            bundle.putBoolean(PROGRESS_UNINTERRUPT, false)
            frag.arguments = bundle
            return frag
        }

        /**
         * The place-type filter (type 9): one row per type, ticked as isSelected says; Done hands
         * the list to [listener].
         */
        fun newPlaceTypeInstance(placeTypes: ArrayList<PlaceType>, listener: OnPlaceTypesSelectedListener): AppDialogFragment {
            val frag = AppDialogFragment()
            val bundle = Bundle()
            bundle.putInt(DIALOG_TYPE, DIALOG_PLACE_TYPE_SELECT)
            // The key must match the one onCreate reads back into placeTypes. The listener, by
            // contrast, is set directly on the fragment and never enters the bundle.
            bundle.putParcelableArrayList("placeTypesArray", placeTypes)
            frag.arguments = bundle
            frag.placeTypeListener = listener
            return frag
        }


        /**
         * Stores place under "placeName" and des under "des". onCreate reads these and titleHeader
         * back for the success layout, which is not cancelable.
         */
        fun newRegistrationSuccessInstance(titleHeader: String,
                                           title: String,
                                           des: String,
                                           place: String,
                                           dueEvent: String,
                                           listener: OnCloseListener): AppDialogFragment {
            val frag = AppDialogFragment()
            frag.closeDialogListener = listener
            val bundle = Bundle()
            bundle.putInt(DIALOG_TYPE, DIALOG_REGISTRATION_SUCCESS)
            bundle.putString("titleHeader", titleHeader)
            bundle.putString("title", title)
            bundle.putString("des", des)
            bundle.putString("dueEvent", dueEvent)
            bundle.putString("placeName", place)
            frag.arguments = bundle
            return frag
        }


        /**
         * Builds type 23. Its only close path is the close image, which calls the listener's
         * onClose and then dismisses.
         */
        fun newPollSubmitSuccessInstance(title: String, des: String, listner: OnCloseListener): AppDialogFragment {
            val frag = AppDialogFragment()
            frag.closeDialogListener = listner
            val bundle = Bundle()
            bundle.putInt(DIALOG_TYPE, DIALOG_POLL_SUBMIT_SUCCESS)
            bundle.putString("title", title)
            bundle.putString("des", des)
            frag.arguments = bundle
            return frag
        }

        /**
         * Builds type 7. isWeb decides whether the call button relabels and calls back directly,
         * or requests CALL_PHONE first.
         */
        fun newEmergencyCallInstance(phoneNumber: String, isWeb: Boolean, listener: OnDirectoryListener): AppDialogFragment {
            val frag = AppDialogFragment()
            frag.directoryListener = listener
            val bundle = Bundle()
            bundle.putInt(DIALOG_TYPE, DIALOG_DIRECTORY_EMERGENCY_CALL)
            bundle.putString("phoneNumber", phoneNumber)
            bundle.putBoolean("isWeb", isWeb)
            frag.arguments = bundle
            return frag
        }

        /**
         * Like the emergency factory, but passes a list of numbers; the user picks one from a
         * RecyclerView before confirming.
         */
        fun newMultiCallInstance(number: ArrayList<String>, isWeb: Boolean, listener: OnDirectoryListener): AppDialogFragment {
            val frag = AppDialogFragment()
            frag.directoryListener = listener
            val bundle = Bundle()
            bundle.putInt(DIALOG_TYPE, DIALOG_DIRECTORY_MULTI_CALL)
            bundle.putStringArrayList("phoneList", number)
            bundle.putBoolean("isWeb", isWeb)
            frag.arguments = bundle
            return frag
        }

        /**
         * A dialog of [dialogType] with a title and description whose confirm button reports to
         * [listener]; type 3 is the edit-calendar confirmation with its "notify" checkbox.
         */
        fun newInstance(dialogType: Int, title: String, des: String, listener: OnConfirmListener): AppDialogFragment {
            val frag = AppDialogFragment()
            frag.confirmListener = listener
            val bundle = Bundle()
            // dialogType is stored without checking. onCreate picks the branch matching that
            // value, reading "title" and "des" only where that branch uses them.
            bundle.putInt(DIALOG_TYPE, dialogType)
            bundle.putString("title", title)
            bundle.putString("des", des)
            frag.arguments = bundle
            return frag
        }

        /**
         * Builds the share terms dialog: accept calls the listener and dismisses; the close image
         * only dismisses.
         */
        fun createDialogSharewayTermAndCondition(listener: OnShareTermListener, message: String): AppDialogFragment {
            val frag = AppDialogFragment()
            frag.shareTermListener = listener
            val bundle = Bundle()
            bundle.putInt(DIALOG_TYPE, DIALOG_SHAREWAY_TERMANDCON)
            bundle.putString("SHAREWAYTERMANDCONMESSAGE", message)
            frag.arguments = bundle
            return frag
        }

        /**
         * Builds type 22. The frameless dialog loads imagePath with Glide and notifies the
         * listener on close.
         */
        fun createDialogZoomImage(listener: OnCloseListener, imagePath: String): AppDialogFragment {
            val frag = AppDialogFragment()
            frag.closeDialogListener = listener
            val bundle = Bundle()
            bundle.putInt(DIALOG_TYPE, DIALOG_ZOOM_IMAGE)
            bundle.putString("imagePath", imagePath)
            frag.arguments = bundle
            return frag
        }

        /**
         * Shows the My Deal terms on [activity]; its accept button calls [listener].
         */
        fun showTermsMyDeal(activity: FragmentActivity, message: String, listener: OnTermAcceptListener) {
            val frag = AppDialogFragment()
            frag.termAcceptListener = listener
            val bundle = Bundle()
            bundle.putInt(DIALOG_TYPE, DIALOG_MY_DEAL_TERM_CON)
            bundle.putString("TERMANDCONMESSAGE", message)
            frag.arguments = bundle
            // Shows at once with the activity's supportFragmentManager under a fixed tag. Nothing
            // is returned, so the caller has no reference with which to dismiss it.
            frag.show(activity.supportFragmentManager, "createDialogTermAndConMyDeal")
        }

        /**
         * Sets the listener of the "how to use My Deal" dialog (type 13).
         */
        fun setListener(dialog: AppDialogFragment, listener: OnTermsAcceptListener) {
            dialog.termsAcceptListener = listener
        }

        /**
         * Starts a transcript verification dialog; [createTranscript2Factory] gives it its title.
         */
        fun setVerifyListener(listener: OnVerifyListener): AppDialogFragment {
            val frag = AppDialogFragment()
            frag.verifyListener = listener
            // Returned with no arguments. If createTranscript2Factory is not called before show,
            // onCreate finds null arguments and a null saved state, so dialogType stays 0 and the
            // progress layout appears.
            return frag
        }
    }


    /**
     * Makes this the transcript verification dialog (type 10) titled [title].
     */
    fun createTranscript2Factory(title: String): AppDialogFragment {
        // Replaces the whole arguments bundle. Any earlier arguments on this instance are
        // discarded.
        val bundle = Bundle()
        bundle.putInt(DIALOG_TYPE, DIALOG_MY_TRANSCRIPT)
        bundle.putString("title", title)
        arguments = bundle
        return this
    }

    /**
     * Click handlers read these fields only when they fire. A setter therefore takes effect if
     * called any time before the user acts, even after show.
     */
    fun setAlertListener(listener: OnAlertTypeListener) {
        alertListener = listener
    }

    fun setEventTypeListener(listener: OnEventTypeListener) {
        eventTypeListener = listener
    }

    fun setInviteeListener(listener: OnInviteeListener) {
        inviteeListener = listener
    }

    fun setOnIndexSelectedListener(listener: OnIndexSelectedListener) {
        indexListener = listener
    }

    fun setOnDirectoryListener(listener: OnDirectoryListener) {
        directoryListener = listener
    }

    fun setOnRegistrationListener(listener: OnRegistrationListener) {
        registrationListener = listener
    }

    fun setOnFriendListener(listener: OnFriendListener) {
        friendListener = listener
    }

    fun setOnCompleteListener(listener: OnCompleteListener) {
        completeListener = listener
    }

    /**
     * The arguments are used, and a saved-state bundle only when there are none. Bundle.getInt returns 0 for
     * a missing key, and 0 is DIALOG_PROGRESS. So a bundle without DIALOG_TYPE always selects the
     * progress branch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved-state bundle is used only when arguments are null. Since onSaveInstanceState
        // writes nothing, such a bundle holds none of this class's keys.
        val args = arguments ?: savedInstanceState;
        dialogType = args?.getInt(DIALOG_TYPE) ?: 0
        // With the key present, its stored value wins. With it absent, for example in any instance
        // from newInstance, the flag becomes true.
        progressUninterruptible = if (args != null && args.containsKey(PROGRESS_UNINTERRUPT)) {
            args.getBoolean(PROGRESS_UNINTERRUPT)
        } else
            true
        // Branches are tested in order and the first match wins. Each one copies its payload, sets
        // the style and the cancelable flag, and chooses the layout.
        when {
            dialogType == DIALOG_PROGRESS -> {
                // No frame plus a translucent theme leaves only the inflated layout visible. With
                // isCancelable false, back and outside taps do not close it, so only an explicit
                // dismiss does.
                setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
                isCancelable = false
                layoutId = R.layout.progress_dialog_layout
            }
            isAlertTypeSelectType() -> {
                // Reads "arrayAlertType" and "currentAlertType". A missing list becomes an empty
                // ArrayList rather than null.
                alertTypes = args?.getParcelableArrayList<AlertType>("arrayAlertType") ?: ArrayList()
                currentAlertType = args?.getInt("currentAlertType") ?: 0
                setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
                isCancelable = false
                layoutId = R.layout.common_university_list_selection_dialog_layout
            }
            isEventTypeSelectType() -> {
                // The event-type list arrives under "currentEventType" and is kept as the same
                // object that is later handed back.
                eventTypes = args?.getParcelableArrayList<EventTypeDes>("currentEventType") ?: ArrayList()
                setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
                isCancelable = false
                layoutId = R.layout.common_university_list_event_selection_dialog_layout
            }
            isStringMenuType() -> {
                // Shares the event-selection layout, so the views bound later are rv_list_menu and
                // imb_close_dialog in both cases.
                stringMenu = args?.getStringArrayList("arrayStringMenu") ?: ArrayList()
                selectedStringIndex = args?.getInt("currentSelectString") ?: 0
                setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
                isCancelable = false
                layoutId = R.layout.common_university_list_event_selection_dialog_layout
            }
            dialogType == DIALOG_EDIT_CAL_CONFIRM_NOTI -> {
                title = args?.getString("title") ?: ""
                description = args?.getString("des") ?: ""
                // Types 3, 5 and 6 use STYLE_NORMAL and leave isCancelable at its default, so back
                // or an outside tap can close them without a callback.
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_edit_calendar_confirm_noti
            }
            dialogType == DIALOG_LOGOUT -> {
                title = args?.getString("title") ?: ""
                description = args?.getString("des") ?: ""
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_logout
            }
            dialogType == DIALOG_ERROR -> {
                title = args?.getString("title") ?: ""
                description = args?.getString("des") ?: ""
                // Missing colour keys give 0, so the title text and OK button would be
                // transparent.
                titleColor = args?.getInt("colorTextTitle") ?: 0
                backgroundColor = args?.getInt("colorBackgroundColor") ?: 0
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_accept_event
            }
            dialogType == DIALOG_DIRECTORY_EMERGENCY_CALL -> {
                phoneNumber = args?.getString("phoneNumber") ?: ""
                isWeb = args?.getBoolean("isWeb") ?: false
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_direc_emergency_call
            }
            dialogType == DIALOG_DIRECTORY_MULTI_CALL -> {
                // The list comes from "phoneList"; if absent the RecyclerView shows no rows and
                // confirming reports "".
                phoneList = args?.getStringArrayList("phoneList") ?: ArrayList()
                isWeb = args?.getBoolean("isWeb") ?: false
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_multi_call
            }
            isPlaceTypeSelectType() -> {
                // Not cancelable: the place filter closes only through the Done card, which always
                // reports the list.
                placeTypes = args?.getParcelableArrayList<PlaceType>("placeTypesArray") ?: ArrayList()
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_select_place_type
                isCancelable = false
            }
            dialogType == DIALOG_MY_TRANSCRIPT -> {
                title = args?.getString("title") ?: ""
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_transcript_2factory
            }
            isMenuActionType() -> {
                // Menu entries come from "ListActionSheet"; the dialog closes only by choosing an
                // entry or tapping cancel.
                menuActions = args?.getStringArrayList("ListActionSheet") ?: ArrayList()
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_select_menu_action_type
                isCancelable = false
            }
            // Carries no payload; onViewCreated starts the timer that closes it after
            // DELAY_SAVE_PIC_SUCCESS seconds.
            isSavePictureSuccessType() -> {
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_save_picture_success
            }
            isMyDealType() -> {
                // The "how to use" text comes from "WHATISMYDEAL". The dialog is not cancelable,
                // so it closes only through accept or the close image.
                howToUseMessage = args?.getString("WHATISMYDEAL") ?: ""
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_how_to_use_my_deal
                isCancelable = false
            }
            isMyDealTermType() -> {
                termAndConMessage = args?.getString("TERMANDCONMESSAGE") ?: ""
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_term_and_con_my_deal
                isCancelable = false
            }
            isRegistrationType() -> {
                title = args?.getString("title") ?: ""
                description = args?.getString("des") ?: ""
                dueEvent = args?.getString("dueEvent") ?: ""
                placeName = args?.getString("placeName") ?: ""
                loggedIn = args?.getBoolean("isLogin") ?: false
                // The style is changed only on API 21 or lower; newer versions keep the
                // DialogFragment default style for this layout.
                if (Build.VERSION.SDK_INT <= 21) {
                    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                }
                isCancelable = false
                layoutId = R.layout.dialog_scanner_registation
            }
            isRegistrationSuccessType() -> {
                title = args?.getString("title") ?: ""
                description = args?.getString("des") ?: ""
                dueEvent = args?.getString("dueEvent") ?: ""
                placeName = args?.getString("placeName") ?: ""
                // The header shown above the event title; it arrives as the first argument of
                // newRegistrationSuccessInstance.
                titleHeader = args?.getString("titleHeader") ?: ""
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                isCancelable = false
                layoutId = R.layout.dialog_scanner_registration_success
            }
            isScannerValidQrType() -> {
                title = args?.getString("title") ?: ""
                description = args?.getString("des") ?: ""
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_scanner_valid_qrcode
            }
            isScannerSuccessType() -> {
                title = args?.getString("title") ?: ""
                description = args?.getString("des") ?: ""
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_scanner_success
            }
            isInviteeSelectType() -> {
                // Invitee selection reuses the event-selection layout and frameless style, and is
                // not cancelable.
                inviteeStatuses = args?.getParcelableArrayList<InviteeStatusType>("currentInviteeType") ?: ArrayList()
                setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
                isCancelable = false
                layoutId = R.layout.common_university_list_event_selection_dialog_layout
            }
            isAddFriendSuccessType() -> {
                title = args?.getString("title") ?: ""
                description = args?.getString("des") ?: ""
                isCancelable = false
                // The avatar URL comes from "FriendImageURL", and the name and faculty come from
                // "title" and "des".
                friendImageUrl = args?.getString("FriendImageURL") ?: ""
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_add_friend_success
            }
            isAddFriendCompleteType() -> {
                title = args?.getString("title") ?: ""
                isCancelable = false
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_add_friend_complete
            }
            DIALOG_ZOOM_IMAGE == dialogType -> {
                imagePath = args?.getString("imagePath") ?: ""
                setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.zoom_image_dialog
            }
            dialogType == DIALOG_POLL_SUBMIT_SUCCESS -> {
                title = args?.getString("title") ?: ""
                description = args?.getString("des") ?: ""
                setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
                // Frameless and not cancelable: the close image is the only exit, and it calls
                // closeDialogListener.
                isCancelable = false
                layoutId = R.layout.dialog_poll_submit_success
            }
            isEventCheckInType() -> {
                title = args?.getString("title") ?: ""
                description = args?.getString("des") ?: ""
                dueEvent = args?.getString("dueEvent") ?: ""
                placeName = args?.getString("placeName") ?: ""
                loggedIn = args?.getBoolean("isLogin") ?: false
                // As with registration, the style changes only on API 21 or lower, here to
                // STYLE_NO_FRAME.
                if (Build.VERSION.SDK_INT <= 21) {
                    setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar)
                }
                isCancelable = false
                layoutId = R.layout.dialog_event_check_in
            }
            isShareWayTermType() -> {
                shareWayTermsMessage = args?.getString("SHAREWAYTERMANDCONMESSAGE") ?: ""
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_shareway_term
                isCancelable = false
            }
            isPollSurveyType() -> {
                // Reads "POLLSURVEYCOMPLATEMESSAGE", but the poll survey branch of onViewCreated
                // binds only the close button.
                pollSurveyMessage = args?.getString("POLLSURVEYCOMPLATEMESSAGE") ?: ""
                setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
                layoutId = R.layout.dialog_poll_survey_complate
                isCancelable = false
            }
        }
    }

    /**
     * Inflates without attaching to container; the fragment framework adds the returned view to
     * the dialog.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(layoutId, container, false)

    // Deliberately saves nothing, not even the fragment's default state
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * The Disposables from the many subscribe calls are dropped, hence the CheckResult
     * suppression. Only completeTimer is ever disposed here.
     */
    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast requires the fragment's context to be an Activity. It runs before the type
        // switch, so it applies to every dialog type.
        rxPermission = RxPermissions(context as Activity)
        // Mirrors the onCreate dispatch. The progress type has no branch here, so that layout gets
        // no bindings.
        when {
            isAlertTypeSelectType() -> {
                // throttleFirst passes a click and drops any that follow within 500 ms. With
                // clicks at 0, 300 and 600 ms, the first and third go through.
                RxView.clicks(view.findViewById<ImageButton>(R.id.imb_close_dialog)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    // The !! requires setAlertListener to have been called before the close button
                    // is tapped.
                    alertListener!!.onClose()
                    this.dismiss()
                }
                // Tapping a row reports that AlertType and dismisses, so one selection ends the
                // dialog.
                val alertListAdapter = AlertTypeAdapter(alertTypes) { alertType ->
                    alertListener!!.onAlertTypeSelected(alertType)
                    this.dismiss()
                }
                val layoutManager = LinearLayoutManager(activity)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                view.findViewById<RecyclerView>(R.id.rv_list_menu).setHasFixedSize(true)
                view.findViewById<RecyclerView>(R.id.rv_list_menu).layoutManager = layoutManager
                view.findViewById<RecyclerView>(R.id.rv_list_menu).adapter = alertListAdapter
            }
            isEventTypeSelectType() -> {
                RxView.clicks(view.findViewById<ImageButton>(R.id.imb_close_dialog)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    // The close button doubles as confirm: it hands back the whole eventTypes
                    // list, flags as toggled, then dismisses.
                    eventTypeListener!!.onEventTypesSelected(eventTypes)
                    this.dismiss()
                }
                // An alias, not a copy: the adapter, both callbacks and the close handler all work
                // on the same list and objects.
                val currentEventType = eventTypes
                // Marks every element equal, by equals, to the tapped one. Duplicates therefore
                // flip together.
                val onSelect = { eventTypeDes: EventTypeDes ->
                    for (i in eventTypes.indices) {
                        if (eventTypes[i] == eventTypeDes) {
                            eventTypes[i].isSelected = true
                        }
                    }
                }
                // Clears isSelected on every element equal to the untapped item, the mirror of
                // onSelect.
                val onDeselect = { eventTypeDes: EventTypeDes ->
                    for (i in eventTypes.indices) {
                        if (eventTypes[i] == eventTypeDes) {
                            eventTypes[i].isSelected = false
                        }
                    }
                }
                val eventTypeAdapter = EventTypeAdapter(currentEventType, onSelect, onDeselect)
                val layoutManager = LinearLayoutManager(activity)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                view.findViewById<RecyclerView>(R.id.rv_list_menu).setHasFixedSize(true)
                view.findViewById<RecyclerView>(R.id.rv_list_menu).layoutManager = layoutManager
                view.findViewById<RecyclerView>(R.id.rv_list_menu).adapter = eventTypeAdapter
            }
            isStringMenuType() -> {
                RxView.clicks(view.findViewById<ImageButton>(R.id.imb_close_dialog)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    // With menuCloseListener null, the safe call skips it and the button only
                    // dismisses.
                    menuCloseListener?.onClose()
                    this.dismiss()
                }
                // The adapter receives the list and the initial index, and its selection callback
                // dismisses the dialog.
                val stringAdapter = StringListAdapter(stringMenu, selectedStringIndex) {
                    this.dismiss()
                }
                val layoutManager = LinearLayoutManager(activity)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                view.findViewById<RecyclerView>(R.id.rv_list_menu).setHasFixedSize(true)
                view.findViewById<RecyclerView>(R.id.rv_list_menu).layoutManager = layoutManager
                view.findViewById<RecyclerView>(R.id.rv_list_menu).adapter = stringAdapter
            }
            dialogType == DIALOG_EDIT_CAL_CONFIRM_NOTI -> {
                // A local captured by the lambdas below. checkedChanges emits the checkbox's
                // current state on subscribe, so the flag starts from the layout's checked value.
                var isSelectedView = false
                RxTextView.text(view.findViewById<TextView>(R.id.tv_title_dialog_edit_event)).accept(title)
                RxTextView.text(view.findViewById<TextView>(R.id.tv_desc_dialog_edit_event)).accept(description)
                RxCompoundButton.checkedChanges(view.findViewById<CheckBox>(R.id.check_selected_view_notification)).subscribe { isSelect ->
                    isSelectedView = isSelect;
                }
                // Confirm passes the checkbox state and dismisses. The close image below dismisses
                // without calling confirmListener.
                RxView.clicks(view.findViewById<Button>(R.id.btn_confirm_calendar)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    confirmListener?.onConfirm(isSelectedView)
                    this.dismiss()
                }
                RxView.clicks(view.findViewById<ImageView>(R.id.imv_close_accept_edit_event)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this.dismiss()
                }
            }
            dialogType == DIALOG_LOGOUT -> {
                view.findViewById<TextView>(R.id.tv_logout_title).text = title
                view.findViewById<TextView>(R.id.tv_logout_des).text = description
                RxView.clicks(view.findViewById<Button>(R.id.btn_logout_ok)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    // Both buttons only check that deleteListener is present before dismissing. A
                    // null field throws inside the subscriber, which has no error handler, so
                    // RxJava reports it as an unhandled error.
                    deleteListener ?: throw Exception("onDialogDelete null ")
                    this.dismiss()
                }
                RxView.clicks(view.findViewById<Button>(R.id.btn_logout_cancel)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    deleteListener ?: throw Exception("onDialogDelete null ")
                    this.dismiss()
                }
            }
            dialogType == DIALOG_ERROR -> {
                view.findViewById<TextView>(R.id.tv_error_title).text = title
                view.findViewById<TextView>(R.id.tv_error_des).text = description
                // titleColor colours only the title text, and backgroundColor fills the OK button.
                view.findViewById<TextView>(R.id.tv_error_title).setTextColor(titleColor)
                view.findViewById<Button>(R.id.btn_error_ok).setBackgroundColor(backgroundColor)
                RxView.clicks(view.findViewById<Button>(R.id.btn_error_ok)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    // OK needs errorOkListener: it calls onOk and then dismisses.
                    val listener = errorOkListener ?: throw Exception("onDialogDelete null ")
                    listener.onOk()
                    this.dismiss()
                }
            }
            dialogType == DIALOG_DIRECTORY_EMERGENCY_CALL -> {
                view.findViewById<TextView>(R.id.tv_emergency_calling).text = phoneNumber
                // In web mode the button relabels and a click calls onSelect directly. Otherwise
                // each click first goes through a CALL_PHONE permission request.
                if (isWeb) {
                    view.findViewById<Button>(R.id.btn_emergency_call).text = getString(R.string.text_default_is_web)
                    RxView.clicks(view.findViewById<Button>(R.id.btn_emergency_call)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                        val listener = directoryListener ?: throw Exception("onDialogDirectoryEmergencyCall null ")
                        listener.onSelect(phoneNumber)
                        // dismissAllowingStateLoss lets the dismissal go ahead even if the host
                        // has already saved its state.
                        dismissAllowingStateLoss()
                    }
                } else {
                    view.findViewById<Button>(R.id.btn_emergency_call).text = getString(R.string.dialog_call_phone)
                    // ensure turns each click into a permission request and emits true if
                    // CALL_PHONE is granted. On false nothing happens and the dialog stays open.
                    RxView.clicks(view.findViewById<Button>(R.id.btn_emergency_call)).throttleFirst(500, TimeUnit.MILLISECONDS)
                            .compose(rxPermission.ensure<Any>(Manifest.permission.CALL_PHONE))
                            .subscribe { state ->
                                if (state) {
                                    val dirListener = directoryListener ?: throw Exception("onDialogDirectoryEmergencyCall null ")
                                    dirListener.onSelect(phoneNumber)
                                    dismissAllowingStateLoss()
                                }
                            }
                }
                // Cancel calls onCancel and dismisses; directoryListener must be set, or the
                // handler throws.
                RxView.clicks(view.findViewById<Button>(R.id.btn_emergency_cancel)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    val listener = directoryListener ?: throw Exception("onDialogDirectoryEmergencyCall null ")
                    listener.onCancel()
                    this.dismiss()
                }
            }
            dialogType == DIALOG_DIRECTORY_MULTI_CALL -> {
                // This starts empty and is updated only by the adapter callback. Confirming before
                // any number is picked passes "" to onSelect.
                var selectedPhone = ""
                // The adapter callback overwrites selectedPhone, so the last number tapped is the
                // one reported.
                val adapter = PhoneSelectorAdapter(phoneList) { phone ->
                    selectedPhone = phone
                }
                // LinearLayoutManager defaults to vertical, so the numbers stack as a simple list.
                view.findViewById<RecyclerView>(R.id.rc_dialog_multi_call).layoutManager = LinearLayoutManager(this.context)
                view.findViewById<RecyclerView>(R.id.rc_dialog_multi_call).setHasFixedSize(true)
                view.findViewById<RecyclerView>(R.id.rc_dialog_multi_call).adapter = adapter
                if (isWeb) {
                    view.findViewById<Button>(R.id.btn_multi_call_call).text = getString(R.string.text_default_is_web)
                    RxView.clicks(view.findViewById<Button>(R.id.btn_multi_call_call)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                        val listener = directoryListener ?: throw Exception("onDialogDirectory null ")
                        // Reports whatever selectedPhone holds at click time and dismisses,
                        // without permission in web mode.
                        listener.onSelect(selectedPhone)
                        this.dismissAllowingStateLoss()
                    }
                } else {
                    view.findViewById<Button>(R.id.btn_multi_call_call).text = getString(R.string.dialog_call_phone)
                    RxView.clicks(view.findViewById<Button>(R.id.btn_multi_call_call)).throttleFirst(500, TimeUnit.MILLISECONDS)
                            .compose(rxPermission.ensure<Any>(Manifest.permission.CALL_PHONE))
                            .subscribe { state ->
                                if (state) {
                                    val dirListener = directoryListener ?: throw Exception("onDialogDirectory null ")
                                    dirListener.onSelect(selectedPhone)
                                    this.dismissAllowingStateLoss()
                                }
                            }
                }
                RxView.clicks(view.findViewById<Button>(R.id.btn_multi_call_cancel)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    val listener = directoryListener ?: throw Exception("onDialogDirectory null ")
                    listener.onCancel()
                    this.dismiss()
                }
            }
            dialogType == DIALOG_MY_TRANSCRIPT -> {
                // Runs after onCreateView has returned, so the fragment's view is already set for
                // the view!! calls inside.
                onViewCreatedTranscript()
                RxView.clicks(view.findViewById<ImageView>(R.id.imv_close_my_transcript)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this.dismiss()
                }
                RxView.clicks(view.findViewById<Button>(R.id.btn_verify_2factory)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    // The inputs are read as strings at click time; empty fields pass "" through
                    // to the listener.
                    val studentId = view.findViewById<EditText>(R.id.ed_student_id).text.toString()
                    val birthday = view.findViewById<EditText>(R.id.ed_birthday).text.toString()
                    val listener = verifyListener ?: throw Exception("onDialog null ")
                    // The dialog does not dismiss itself on verify. The listener gets the fragment
                    // and the error, button, input and header views to show errors, toggle them or
                    // dismiss.
                    listener.onVerify(studentId,
                            birthday,
                            this@AppDialogFragment,
                            view.findViewById<TextView>(R.id.tv_dialog_error),
                            view.findViewById<Button>(R.id.btn_verify_2factory),
                            view.findViewById(R.id.ed_student_id),
                            view.findViewById(R.id.ed_birthday),
                            view.findViewById(R.id.ll_bg_header_transcrpt))
                }
            }
            isPlaceTypeSelectType() -> {
                // Starts as the same list as placeTypes and is replaced by each list the adapter
                // reports; Done sends whatever it holds.
                var placeGroupList = placeTypes
                val placeTypeAdapter = PlaceTypeAdapter(placeGroupList) { list ->
                    placeGroupList = list
                    // The !! requires a non-null list. Select-all is checked only when every item
                    // is selected: 3 of 3 checks it, 2 of 3 clears it.
                    val countSelected = list!!.count { it.isSelected }
                    view.findViewById<CheckBox>(R.id.cb_select_all).isChecked = countSelected == list.size
                }
                val layoutManager = LinearLayoutManager(this.context)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                view.findViewById<RecyclerView>(R.id.rc_list_place_type).layoutManager = layoutManager
                view.findViewById<RecyclerView>(R.id.rc_list_place_type).adapter = placeTypeAdapter
                // CompoundButton toggles its checked state before the click listener runs, so
                // isChecked here is already the new state.
                view.findViewById<CheckBox>(R.id.cb_select_all).setOnClickListener {
                    view.findViewById<CheckBox>(R.id.cb_select_all).isChecked = view.findViewById<CheckBox>(R.id.cb_select_all).isChecked
                    // Copies the new select-all state to every place type: checking it with three
                    // items sets all three isSelected to true.
                    for (i in placeTypes.indices) {
                        placeTypes[i].isSelected = view.findViewById<CheckBox>(R.id.cb_select_all).isChecked
                    }
                    try {
                        // Pushes the updated list into the adapter's alertTypes property and
                        // redraws. An IllegalStateException is printed and swallowed.
                        placeTypeAdapter.alertTypes = placeTypes
                        placeTypeAdapter.notifyDataSetChanged()
                    } catch (e: java.lang.IllegalStateException) {
                        e.printStackTrace()
                    }
                }
                // "Select all" starts checked only when the list is non-empty and every item is selected
                var isChecked = false
                // Trace: an empty list never enters the loop and stays false; [selected, selected]
                // ends true; [selected, unselected] breaks with false.
                for (item in placeTypes) {
                    if (!item.isSelected) {
                        isChecked = false
                        break
                    }
                    isChecked = true
                }
                view.findViewById<CheckBox>(R.id.cb_select_all).isChecked = isChecked
                // Done always reports placeGroupList, changed or not, and then dismisses.
                RxView.clicks(view.findViewById<CardView>(R.id.card_done_select)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    placeTypeListener?.onPlaceTypesSelected(placeGroupList)
                    this.dismiss()
                }
            }
            isMenuActionType() -> {
                // The adapter reports the tapped row position; the listener is optional, and the
                // dialog dismisses even without one.
                val adapter = MenuItemAdapter(menuActions) { position ->
                    indexListener?.onIndexSelected(position)
                    this.dismissAllowingStateLoss()
                }
                val layoutManager = LinearLayoutManager(this.context)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                view.findViewById<RecyclerView>(R.id.rc_list_menu_action).layoutManager = layoutManager
                view.findViewById<RecyclerView>(R.id.rc_list_menu_action).adapter = adapter
                // The cancel card dismisses without telling indexListener, so the caller sees no
                // selection.
                RxView.clicks(view.findViewById<CardView>(R.id.card_menu_cancel_select)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this.dismiss()
                }
            }
            isSavePictureSuccessType() -> {
                // timer emits once after three seconds; observeOn brings the callback to the main
                // thread before dismissing.
                Observable.timer(DELAY_SAVE_PIC_SUCCESS, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    this.dismissAllowingStateLoss()
                }
            }
            isMyDealType() -> {
                RxTextView.text(view.findViewById<TextView>(R.id.tv_my_deal_message)).accept(howToUseMessage)
                // Accept calls the listener given to setListener and dismisses; the close image
                // dismisses without any callback.
                RxView.clicks(view.findViewById<Button>(R.id.btn_accept_terms_my_deal)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    termsAcceptListener?.onAccept()
                    this.dismiss()
                }
                RxView.clicks(view.findViewById<ImageView>(R.id.imv_close_my_deal)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this.dismissAllowingStateLoss()
                }
            }
            isMyDealTermType() -> {
                RxTextView.text(view.findViewById<TextView>(R.id.tv_my_deal_term_con_message)).accept(termAndConMessage)
                // Accept notifies the listener passed to showTermsMyDeal, and the close image only
                // dismisses.
                RxView.clicks(view.findViewById<Button>(R.id.btn_accept_terms_my_deal_term)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    termAcceptListener?.onAccept()
                    this.dismissAllowingStateLoss()

                }
                RxView.clicks(view.findViewById<ImageView>(R.id.imv_close_my_deal_term)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this.dismiss()
                }
            }
            isRegistrationType() -> {
                RxTextView.text(view.findViewById<TextView>(R.id.tv_title_registration)).accept(title)
                RxTextView.text(view.findViewById<TextView>(R.id.tv_due_registration)).accept(dueEvent)
                RxTextView.text(view.findViewById<TextView>(R.id.tv_place_registration)).accept(placeName)

                // Logged in: the student id input is shown, and name, surname and id come from the
                // profile in the language AppSettings reports. setFieldText also disables them and
                // makes their background transparent.
                if (loggedIn) {
                    RxView.visibility(view.findViewById<TextInputLayout>(R.id.tip_parent_student_id)).accept(true)

                    val user = UniversityRealmUtils.getInstance().getUserProfile()

                    val name = if (AppSettings.getInstance().isEnglish()) user?.getFirstNameEN() else user?.getFirstName()
                    val lastName = if (AppSettings.getInstance().isEnglish()) user?.getLastNameEN() else user?.getLastName()


                    view.findViewById<TextInputEditText>(R.id.ed_name_registration).setFieldText(name ?: "")
                    view.findViewById<EditText>(R.id.ed_surname_registration).setFieldText(lastName ?: "")
                    view.findViewById<EditText>(R.id.ed_studnt_id_registration).setFieldText(user?.getStdId() ?: "")
                    // Email is pre-filled from the first entry of the profile's email list, or ""
                    // if profile or list is null. It stays editable, because only setFieldText
                    // disables fields.
                    RxTextView.text(view.findViewById<EditText>(R.id.ed_email_registration)).accept(user?.getEmail()?.get(0) ?: "")
                } else {
                    // Not logged in: the student id input is hidden, and name and surname get
                    // focus handlers that update their underline and star.
                    RxView.visibility(view.findViewById<TextInputLayout>(R.id.tip_parent_student_id)).accept(false)
                    RxView.focusChanges(view.findViewById<TextInputEditText>(R.id.ed_name_registration)).subscribe {
                        view.findViewById<TextInputEditText>(R.id.ed_name_registration)
                                .updateFieldUnderline(view.findViewById<TextInputEditText>(R.id.ed_name_registration_star), it)
                    }
                    RxView.focusChanges(view.findViewById<EditText>(R.id.ed_surname_registration)).subscribe {
                        view.findViewById<EditText>(R.id.ed_surname_registration)
                                .updateFieldUnderline(view.findViewById<EditText>(R.id.ed_surname_registration_star), it)
                    }
                }
                // textChanges emits the current text on subscribe, so each mapped flag has a value
                // at once. Each later subscribe attaches its own watcher.
                val nameObs = RxTextView.textChanges(view.findViewById<TextInputEditText>(R.id.ed_name_registration)).map { it.isNotEmpty() }
                val lastNameObs = RxTextView.textChanges(view.findViewById<EditText>(R.id.ed_surname_registration)).map { it.isNotEmpty() }
                val emailObs = RxTextView.textChanges(view.findViewById<EditText>(R.id.ed_email_registration)).map { it.isNotEmpty() }

                // Submit is enabled only while name, surname and email are all non-empty; phone is
                // optional. For example, "A", "B" and "" give false, so it is disabled.
                Observable.combineLatest(nameObs, lastNameObs, emailObs, Function3 { name: Boolean, lastname: Boolean, email: Boolean ->
                    name && lastname && email
                }).subscribe {
                    RxView.enabled(view.findViewById<Button>(R.id.btn_submit_registration)).accept(it)
                }
                // A star is hidden as soon as its field has text. Showing it again is left to the
                // focus handlers when the field is left empty.
                nameObs.subscribe {
                    if (it) {
                        RxView.visibility(view.findViewById<TextInputEditText>(R.id.ed_name_registration_star)).accept(!it)
                    }
                }
                lastNameObs.subscribe {
                    if (it) {
                        RxView.visibility(view.findViewById<EditText>(R.id.ed_surname_registration_star)).accept(!it)
                    }
                }
                emailObs.subscribe {
                    if (it) {
                        RxView.visibility(view.findViewById<EditText>(R.id.ed_mail_registration_star)).accept(!it)
                    }
                }
                // The phone field has no star, so only its underline follows focus.
                RxView.focusChanges(view.findViewById<EditText>(R.id.ed_phone_registration)).subscribe {
                    view.findViewById<EditText>(R.id.ed_phone_registration).updateFieldUnderline(null, it)
                }
                // Gaining focus gives the normal underline and hides the star and the
                // invalid-email message. Losing focus hides the star if there is text, and
                // otherwise shows it with the activated underline while the message is visible.
                RxView.focusChanges(view.findViewById<EditText>(R.id.ed_email_registration)).subscribe {
                    if (it) {
                        view.findViewById<EditText>(R.id.ed_email_registration).background = ContextCompat.getDrawable(context!!, R.drawable.text_box_underline_normal)
                        RxView.visibility(view.findViewById<EditText>(R.id.ed_mail_registration_star)).accept(false)
                        RxView.visibility(view.findViewById<TextView>(R.id.tv_email_invalid)).accept(false)
                    } else {
                        if (view.findViewById<EditText>(R.id.ed_email_registration).text.isNotEmpty()) {
                            RxView.visibility(view.findViewById<EditText>(R.id.ed_mail_registration_star)).accept(false)
                            view.findViewById<EditText>(R.id.ed_email_registration).background = ContextCompat.getDrawable(context!!, R.drawable.text_box_underline)
                        } else {
                            if (view.findViewById<TextView>(R.id.tv_email_invalid).isShown) {
                                RxView.visibility(view.findViewById<EditText>(R.id.ed_mail_registration_star)).accept(true)
                                view.findViewById<EditText>(R.id.ed_email_registration).background = ContextCompat.getDrawable(context!!, R.drawable.text_box_underline_activated)

                            } else {
                                RxView.visibility(view.findViewById<EditText>(R.id.ed_mail_registration_star)).accept(true)
                                view.findViewById<EditText>(R.id.ed_email_registration).background = ContextCompat.getDrawable(context!!, R.drawable.text_box_underline)

                            }
                        }
                    }

                }
                RxView.clicks(view.findViewById<Button>(R.id.btn_submit_registration)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    view.findViewById<EditText>(R.id.ed_studnt_id_registration).text
                    val name = view.findViewById<TextInputEditText>(R.id.ed_name_registration).text.toString()
                    val lastname = view.findViewById<EditText>(R.id.ed_surname_registration).text.toString()
                    val email = view.findViewById<EditText>(R.id.ed_email_registration).text.toString()
                    val phone = view.findViewById<EditText>(R.id.ed_phone_registration).text.toString()
                    if (isValidEmail(email)) {
                        registrationListener?.onRegister(name, lastname, email, phone, this@AppDialogFragment)
                    } else {
                        view.findViewById<TextView>(R.id.tv_email_invalid).setUnderlineState(view.findViewById(R.id.ed_email_registration), true)
                    }
                }
                // Close calls registrationListener.onClose, if set, then dismisses.
                RxView.clicks(view.findViewById<ImageView>(R.id.imv_close_registration)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    registrationListener?.onClose()
                    this.dismiss()
                }
            }
            isRegistrationSuccessType() -> {
                // Fills header, title, due date and place; the single close button notifies
                // closeDialogListener and dismisses.
                RxTextView.text(view.findViewById<TextView>(R.id.tv_header_title_registration_success)).accept(titleHeader)
                RxTextView.text(view.findViewById<TextView>(R.id.tv_title_registration_success)).accept(title)
                RxTextView.text(view.findViewById<TextView>(R.id.tv_due_registration_success)).accept(dueEvent)
                RxTextView.text(view.findViewById<TextView>(R.id.tv_place_registration_success)).accept(placeName)

                RxView.clicks(view.findViewById<Button>(R.id.btn_close_registration)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    closeDialogListener?.onClose()
                    this.dismiss()
                }
            }
            isScannerValidQrType() -> {
                // Both the description text and the OK button just dismiss; this type reports
                // nothing to any listener.
                RxView.clicks(view.findViewById<TextView>(R.id.tv_scanner_valid_qr_des)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this.dismiss()
                }
                RxView.clicks(view.findViewById<Button>(R.id.btn_scanner_valid_ok)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this.dismiss()
                }
            }
            isScannerSuccessType() -> {
                RxTextView.text(view.findViewById<TextView>(R.id.tv_scanner_success_title)).accept(title)
                RxTextView.text(view.findViewById<TextView>(R.id.tv_scanner_success_des)).accept(description)
                // Unlike the error dialog, OK here calls errorOkListener only if it is set.
                RxView.clicks(view.findViewById<Button>(R.id.btn_scanner_success_ok)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    errorOkListener?.onOk()
                    this.dismiss()
                }
            }
            isInviteeSelectType() -> {
                // Works like the event-type picker: closing hands the whole toggled list to the
                // listener, which !! requires to be set.
                RxView.clicks(view.findViewById<ImageButton>(R.id.imb_close_dialog)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    inviteeListener!!.onInviteeStatusesSelected(inviteeStatuses)
                    this.dismiss()
                }
                val currentInviteeStatus = inviteeStatuses
                val onSelect = { inviteeStatus: InviteeStatusType ->
                    for (i in inviteeStatuses.indices) {
                        if (inviteeStatuses[i] == inviteeStatus) {
                            inviteeStatuses[i].isSelected = true
                        }
                    }
                }
                val onDeselect = { inviteeStatus: InviteeStatusType ->
                    for (i in inviteeStatuses.indices) {
                        if (inviteeStatuses[i] == inviteeStatus) {
                            inviteeStatuses[i].isSelected = false
                        }
                    }
                }
                val inviteeTypeAdapter = InviteeStatusAdapter(currentInviteeStatus, onSelect, onDeselect)
                val layoutManager = LinearLayoutManager(activity)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                view.findViewById<RecyclerView>(R.id.rv_list_menu).setHasFixedSize(true)
                view.findViewById<RecyclerView>(R.id.rv_list_menu).layoutManager = layoutManager
                view.findViewById<RecyclerView>(R.id.rv_list_menu).adapter = inviteeTypeAdapter
            }
            isAddFriendSuccessType() -> {
                RxTextView.text(view.findViewById<TextView>(R.id.tv_friend_name_dialog)).accept(title)
                RxTextView.text(view.findViewById<TextView>(R.id.tv_friend_faculty_dialog)).accept(description)

                // Glide loads the avatar centre-cropped into the progress-ring view, showing the
                // placeholder until it arrives or if the URL is empty.
                Glide.with(activity!!)
                        .load(friendImageUrl)
                        .apply(RequestOptions().centerCrop().placeholder(R.drawable.ic_visitor_university))
                        .into(view.findViewById<CircularMusicProgressBar>(R.id.imv_avatar_add_friend))
                // These two clicks are not throttled, unlike the other handlers; each notifies
                // friendListener, if set, and dismisses.
                RxView.clicks(view.findViewById<ImageView>(R.id.imv_close_add_friend_dialog)).subscribe {
                    friendListener?.onClose()
                    this.dismiss()
                }
                RxView.clicks(view.findViewById<Button>(R.id.btn_confirm_add_friend)).subscribe {
                    friendListener?.onConfirm()
                    this.dismiss()
                }

                // After one second the ring gets its colour and its value is set to 100. The
                // change listener then plays the Lottie animation once when the bar reports 100.
                Handler().postDelayed({
                    // Skips the setup when the fragment no longer holds a Dialog, such as after it
                    // has been dismissed.
                    if (dialog != null) {
                        view.findViewById<CircularMusicProgressBar>(R.id.imv_avatar_add_friend).let { bar ->
                            bar.setBorderProgressColor(ContextCompat.getColor(activity!!, R.color.tab_community_indicator))
                            bar.setValue(100F)
                            bar.setOnCircularBarChangeListener(object : info.abdolahi.OnCircularSeekBarChangeListener {

                                override fun onProgressChanged(value: Int) {
                                    if (value == 100) {
                                        try {
                                            view.findViewById<LottieAnimationView>(R.id.ic_circle_ku_status).let {
                                                it.setAnimation(R.raw.ku_circle_add_friend)
                                                it.repeatCount = 0
                                                it.playAnimation()
                                            }
                                        } catch (exception: Exception) {
                                            exception.printStackTrace()
                                        }
                                    }
                                }
                            })
                        }

                    }
                }, 1000)
            }
            isAddFriendCompleteType() -> {
                // Swaps the roles of the two text views by language. In English,
                // tv_name_friend_added shows the friend's name in medium grey; otherwise it shows
                // the fixed title in the small style.
                if (AppSettings.getInstance().isEnglish()) {
                    RxTextView.text(view.findViewById<TextView>(R.id.tv_name_friend_added)).accept(title)
                    view.findViewById<TextView>(R.id.tv_name_friend_added).setTextAppearance(this.context, R.style.SimpleTextMedium)
                    view.findViewById<TextView>(R.id.tv_name_friend_added).setTextColor(ContextCompat.getColor(context!!, R.color.gray_common))
                    RxTextView.text(view.findViewById<TextView>(R.id.tv_title_added)).accept(getString(R.string.add_friend_title_complete))
                    view.findViewById<TextView>(R.id.tv_title_added).setTextAppearance(this.context, R.style.SimpleTextSmall)
                    view.findViewById<TextView>(R.id.tv_title_added).setTextColor(ContextCompat.getColor(context!!, R.color.common_text_color))
                } else {
                    RxTextView.text(view.findViewById<TextView>(R.id.tv_name_friend_added)).accept(getString(R.string.add_friend_title_complete))
                    view.findViewById<TextView>(R.id.tv_name_friend_added).setTextAppearance(this.context, R.style.SimpleTextSmall)
                    view.findViewById<TextView>(R.id.tv_name_friend_added).setTextColor(ContextCompat.getColor(context!!, R.color.common_text_color))
                    RxTextView.text(view.findViewById<TextView>(R.id.tv_title_added)).accept(title)
                    view.findViewById<TextView>(R.id.tv_title_added).setTextAppearance(this.context, R.style.SimpleTextMedium)
                    view.findViewById<TextView>(R.id.tv_title_added).setTextColor(ContextCompat.getColor(context!!, R.color.gray_common))
                }
                // Only the completion callback acts: after two seconds the timer emits once and
                // completes, which notifies and dismisses. The error callback ignores failures.
                val completeTimer = Observable.timer(2, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({

                }, {

                }, {
                    completeListener?.onComplete()
                    this.dismiss()
                })
                // Close disposes the timer first, so onComplete runs just once whether the timer
                // or the user ends the dialog.
                RxView.clicks(view.findViewById<ImageView>(R.id.imv_close_complete_add_friend_dialog)).subscribe {
                    completeTimer.dispose()
                    completeListener?.onComplete()
                    this.dismiss()
                }
            }
            DIALOG_ZOOM_IMAGE == dialogType -> {
                // Glide loads imagePath into the full-size image; close notifies
                // closeDialogListener, if set, and dismisses.
                Glide.with(activity!!)
                        .load(imagePath)
                        .into(view.findViewById<ImageView>(R.id.imv_zoom_image))
                RxView.clicks(view.findViewById<ImageView>(R.id.imv_close_zoom_image)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    closeDialogListener?.onClose()
                    this.dismiss()
                }
            }
            DIALOG_POLL_SUBMIT_SUCCESS == dialogType -> {
                RxTextView.text(view.findViewById<TextView>(R.id.tv_poll_success_title)).accept(title)
                RxTextView.text(view.findViewById<TextView>(R.id.tv_poll_success_desc)).accept(description)
                // The single close image notifies the listener and dismisses, since this type is
                // neither framed nor cancelable.
                RxView.clicks(view.findViewById<ImageView>(R.id.imv_close)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    closeDialogListener?.onClose()
                    this.dismiss()
                }
            }
            isEventCheckInType() -> {
                // Shows the event title, due date and place for both branches; the listener is
                // shared with the call dialogs.
                RxTextView.text(view.findViewById<TextView>(R.id.tv_title_event_checkin)).accept(title)
                RxTextView.text(view.findViewById<TextView>(R.id.tv_due_event_checkin)).accept(dueEvent)
                RxTextView.text(view.findViewById<TextView>(R.id.tv_place_event_checkin)).accept(placeName)
                // When logged in, the email input is hidden and submit is enabled at once.
                // onSelect then receives the first email from the profile, or "" if there is
                // none.
                if (loggedIn) {
                    // The prompt asking for an email is hidden, since the profile supplies
                    // identity.
                    RxView.visibility(view.findViewById<TextView>(R.id.tv_please_iden_email)).accept(false)

                    val user = UniversityRealmUtils.getInstance().getUserProfile()

                    val name = if (AppSettings.getInstance().isEnglish()) user?.getFirstNameEN() else user?.getFirstName()
                    val lastName = if (AppSettings.getInstance().isEnglish()) user?.getLastNameEN() else user?.getLastName()

                    view.findViewById<EditText>(R.id.ed_name_event_checkin).setFieldText(name ?: "")
                    view.findViewById<EditText>(R.id.ed_surname_event_checkin).setFieldText(lastName ?: "")
                    view.findViewById<EditText>(R.id.ed_student_id_event_checkin).setFieldText(user?.getStdId() ?: "")
                    RxView.visibility(view.findViewById<TextInputLayout>(R.id.tip_parent_email_event_checkin)).accept(false)
                    RxView.enabled(view.findViewById<Button>(R.id.btn_submit_event_checkin)).accept(true)
                    RxView.clicks(view.findViewById<Button>(R.id.btn_submit_event_checkin)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                        directoryListener?.onSelect(user?.getEmail()?.get(0)
                                ?: "")
                        this.dismiss()
                    }
                } else {
                    // Not logged in: name, surname and student id inputs are hidden, so email is
                    // the only field.
                    RxView.visibility(view.findViewById<TextInputLayout>(R.id.tip_parent_name_event_checkin)).accept(false)
                    RxView.visibility(view.findViewById<TextInputLayout>(R.id.tip_parent_surname_event_checkin)).accept(false)
                    RxView.visibility(view.findViewById<TextInputLayout>(R.id.tip_parent_student_id_event_checkin)).accept(false)
                    val emailObs = RxTextView.textChanges(view.findViewById<EditText>(R.id.ed_email_event_checkin)).map { it.isNotEmpty() }
                    // Each edit hides the invalid message and enables submit only while the field
                    // has text: typing "x" enables it, and clearing it disables it again.
                    emailObs.subscribe {
                        view.findViewById<TextView>(R.id.tv_email_invalid_event_checkin).setUnderlineState(view.findViewById(R.id.ed_email_event_checkin), false)
                        RxView.enabled(view.findViewById<Button>(R.id.btn_submit_event_checkin)).accept(it)
                    }
                    // A valid email goes to onSelect and the dialog closes. An invalid one shows
                    // the message and disables submit until the next edit enables it again.
                    RxView.clicks(view.findViewById<Button>(R.id.btn_submit_event_checkin)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                        if (isValidEmail(view.findViewById<EditText>(R.id.ed_email_event_checkin).text.toString())) {
                            directoryListener?.onSelect(view.findViewById<EditText>(R.id.ed_email_event_checkin).text.toString())
                            this.dismiss()
                        } else {
                            view.findViewById<TextView>(R.id.tv_email_invalid_event_checkin).setUnderlineState(view.findViewById(R.id.ed_email_event_checkin), true)
                            RxView.enabled(view.findViewById<Button>(R.id.btn_submit_event_checkin)).accept(false)
                        }
                    }

                }
                // Dismisses first and then calls onCancel, the reverse of the order the call
                // dialogs use.
                RxView.clicks(view.findViewById<ImageView>(R.id.imv_close_event_checkin)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this.dismiss()
                    directoryListener?.onCancel()
                }
            }
            isShareWayTermType() -> {
                RxTextView.text(view.findViewById<TextView>(R.id.tv_shareway_term_message)).accept(shareWayTermsMessage)
                // Accept notifies the share terms listener and dismisses with state loss allowed;
                // the close image only dismisses.
                RxView.clicks(view.findViewById<Button>(R.id.btn_accept_terms_shareway)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    shareTermListener?.onAccept()
                    this.dismissAllowingStateLoss()
                }
                RxView.clicks(view.findViewById<ImageView>(R.id.imv_close_shareway_term)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this.dismiss()
                }
            }
            isPollSurveyType() -> {
                // The close control finishes the whole host activity rather than dismissing, so
                // the dialog goes with it.
                RxView.clicks(view.findViewById<TextView>(R.id.btn_close_poll)).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    activity?.finish()
                }

            }


        }
    }

    /**
     * Makes a prefilled field read-only in look: disabled and with a transparent background in
     * place of its underline.
     */
    private fun EditText.hideError() {
        RxView.enabled(this).accept(false)
        setBackgroundTransparent()
    }

    /**
     * The receiver is the error message view, and show sets its visibility. The field's underline
     * becomes activated when shown, otherwise normal if it has text or the plain underline if
     * empty.
     */
    private fun TextView.setUnderlineState(editText: EditText, show: Boolean) {
        RxView.visibility(this).accept(show)
        editText.background = if (show) {
            ContextCompat.getDrawable(this@AppDialogFragment.context!!, R.drawable.text_box_underline_activated)
        } else {
            if (editText.text.isNotEmpty()) {
                ContextCompat.getDrawable(this@AppDialogFragment.context!!, R.drawable.text_box_underline_normal)
            } else {
                ContextCompat.getDrawable(this@AppDialogFragment.context!!, R.drawable.text_box_underline)
            }
        }
    }

    /**
     * Public, but it dereferences view!!, so it works only after the view exists. Each of the four
     * views is enabled exactly when AppSettings.isInputEnabled() is true.
     */
    fun onViewCreatedTranscript() {
        RxView.enabled(view!!.findViewById<LinearLayout>(R.id.ll_bg_header_transcrpt)).accept(AppSettings.getInstance().isInputEnabled())
        RxView.enabled(view!!.findViewById<Button>(R.id.btn_verify_2factory)).accept(AppSettings.getInstance().isInputEnabled())
        RxView.enabled(view!!.findViewById<EditText>(R.id.ed_student_id)).accept(AppSettings.getInstance().isInputEnabled())
        RxView.enabled(view!!.findViewById<EditText>(R.id.ed_birthday)).accept(AppSettings.getInstance().isInputEnabled())
    }

    /**
     * Sets the text and then disables the field, which is how logged-in profile values become
     * non-editable.
     */
    private fun EditText.setFieldText(text: String) {
        RxTextView.text(this).accept(text)
        this.hideError()
    }

    /**
     * Replaces the underline drawable with a transparent colour from resources.
     */
    private fun EditText.setBackgroundTransparent() {
        this.setBackgroundColor(ContextCompat.getColor(this@AppDialogFragment.context!!, R.color.transparent))
    }

    fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Focused: the normal underline and a hidden star. Unfocused: the plain underline, with the
     * star shown only if the field is empty. A null star leaves only the underline to change.
     */
    fun EditText.updateFieldUnderline(starIcon: EditText?, isFocused: Boolean) {
        if (isFocused) {
            this.background = ContextCompat.getDrawable(this@AppDialogFragment.context!!, R.drawable.text_box_underline_normal)
            starIcon?.let { RxView.visibility(it).accept(false) }
        } else {
            if (this.text.isNotEmpty()) {
                this.background = ContextCompat.getDrawable(this@AppDialogFragment.context!!, R.drawable.text_box_underline)
            } else {
                starIcon?.let { RxView.visibility(it).accept(true) }
                this.background = ContextCompat.getDrawable(this@AppDialogFragment.context!!, R.drawable.text_box_underline)
            }
        }
    }

    /**
     * Each predicate compares dialogType with one constant; both when blocks use them so the two
     * dispatches agree.
     */
    private fun isAlertTypeSelectType(): Boolean {
        return dialogType == DIALOG_ALERT_TYPE_SELECT
    }


    private fun isEventTypeSelectType(): Boolean {
        return dialogType == DIALOG_EVENT_TYPE_SELECT
    }

    private fun isStringMenuType(): Boolean {
        return dialogType == DIALOG_STRING_MENU_LIST
    }

    private fun isPlaceTypeSelectType(): Boolean {
        return dialogType == DIALOG_PLACE_TYPE_SELECT
    }

    private fun isMenuActionType(): Boolean {
        return dialogType == DIALOG_MENU_ACTION_SELECT
    }

    private fun isSavePictureSuccessType(): Boolean {
        return dialogType == DIALOG_SAVE_PICTURE_SUCCESS
    }

    private fun isMyDealType(): Boolean {
        return dialogType == DIALOG_MY_DEAL
    }

    private fun isMyDealTermType(): Boolean {
        return dialogType == DIALOG_MY_DEAL_TERM_CON
    }

    private fun isRegistrationType(): Boolean {
        return dialogType == DIALOG_REGISTATION
    }

    private fun isRegistrationSuccessType(): Boolean {
        return dialogType == DIALOG_REGISTRATION_SUCCESS
    }

    private fun isScannerValidQrType(): Boolean {
        return dialogType == DIALOG_SCANNER_VALID_QRCODE
    }

    private fun isScannerSuccessType(): Boolean {
        return dialogType == DIALOG_SCANNER_SUCCESS
    }

    private fun isInviteeSelectType(): Boolean {
        return dialogType == DIALOG_INVITEE_SELECT
    }

    private fun isAddFriendSuccessType(): Boolean {
        return dialogType == DIALOG_ADD_FRIEND_SUCCESS
    }

    private fun isAddFriendCompleteType(): Boolean {
        return dialogType == DIALOG_ADD_FRIEND_COMPLETE
    }

    private fun isEventCheckInType(): Boolean {
        return dialogType == DIALOG_EVENT_CHECK_IN
    }

    private fun isShareWayTermType(): Boolean {
        return dialogType == DIALOG_SHAREWAY_TERMANDCON
    }

    private fun isPollSurveyType(): Boolean {
        return dialogType == DIALOG_POLL_SURVEY_COMPLATE
    }

    /**
     * These listeners inherit onClose from OnCloseListener. The alert close button calls onClose;
     * the event type and invitee close buttons report their lists instead.
     */
    interface OnAlertTypeListener : OnCloseListener {
        /**
         * Called with the tapped row's AlertType, and the dialog dismisses right after.
         */
        fun onAlertTypeSelected(currentAlertType: AlertType)
    }

    interface OnEventTypeListener : OnCloseListener {
        /**
         * Receives the whole list, with isSelected on each item, when the close button is tapped.
         */
        fun onEventTypesSelected(eventTypes: ArrayList<EventTypeDes>)
    }

    interface OnInviteeListener : OnCloseListener {
        /**
         * Receives the whole toggled status list from the close button, as the event-type picker
         * does.
         */
        fun onInviteeStatusesSelected(inviteeStatuses: ArrayList<InviteeStatusType>)
    }

    /**
     * Has no members; the logout buttons only check that one has been stored.
     */
    interface DeleteListener
    interface MenuCloseListener : OnCloseListener
    /**
     * Used as a plain close notice by the zoom image, poll submit and registration success
     * dialogs.
     */
    interface OnCloseListener {
        fun onClose()
    }

    interface OnIndexSelectedListener {
        /**
         * Receives the adapter position of the chosen menu entry before the dialog dismisses.
         */
        fun onIndexSelected(index: Int)
    }

    /**
     * Shared by the call dialogs and event check-in. onSelect receives a phone number in the
     * first case and an email address in the second.
     */
    interface OnDirectoryListener {
        /**
         * The call dialogs call this from their cancel buttons, before dismissing; event check-in
         * calls it from its close image, after dismissing.
         */
        fun onCancel()
        fun onSelect(value: String)
    }

    interface OnErrorOkListener {
        /**
         * Required by the error dialog's OK button and optional for the scanner success OK button.
         */
        fun onOk()
    }

    interface OnVerifyListener {
        /**
         * The dialog never dismisses itself on verify, so an implementation decides from the
         * passed views and fragment what to show and when to close.
         */
        fun onVerify(studentId: String,
                     birthday: String,
                     dialog: AppDialogFragment,
                     tvDialogError: TextView,
                     btnVerify: Button,
                     etStudentId: EditText,
                     etBirthDay: EditText,
                     llRoot: LinearLayout
        )
    }

    interface OnPlaceTypesSelectedListener {
        fun onPlaceTypesSelected(placeTypes: ArrayList<PlaceType>)
    }

    interface OnTermsAcceptListener {
        /**
         * Notified by the "how to use" dialog (type 13) and set through setListener.
         */
        fun onAccept()
    }

    interface OnTermAcceptListener {
        /**
         * Notified by the terms dialog from showTermsMyDeal (type 14), which dismisses with state
         * loss allowed.
         */
        fun onAccept()
    }

    interface OnRegistrationListener {
        fun onClose()
        /**
         * Called only after the email passes isValidEmail; phone may be "". The dialog is passed
         * because it does not dismiss itself.
         */
        fun onRegister(firstName: String, lastName: String, email: String, phone: String, dialog: AppDialogFragment)
    }

    interface OnConfirmListener {
        /**
         * isSelected is the state of the notify checkbox at the moment confirm is tapped.
         */
        fun onConfirm(isSelected: Boolean)
    }

    interface OnFriendListener {
        /**
         * onConfirm and onClose each come from one of the two unthrottled buttons, and the dialog
         * dismisses after either.
         */
        fun onConfirm()
        fun onClose()
    }

    interface OnCompleteListener {
        /**
         * Called once, either when the two-second timer completes or when the close image is
         * tapped (which disposes the timer).
         */
        fun onComplete()
    }

    interface OnShareTermListener {
        /**
         * Called when the share terms are accepted, just before the dialog dismisses.
         */
        fun onAccept()
    }
}
