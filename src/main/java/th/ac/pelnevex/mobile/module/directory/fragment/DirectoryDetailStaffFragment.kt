/*
 * Shows one directory entry's Thai and English names with its phone, email and website details,
 * and turns taps on the call, web, email and back icons into actions on the hosting
 * UniversityDirectoryActivity. The Directory arrives as a parcelable under "dataDetail" in the
 * arguments, is saved again in onSaveInstanceState and restored in onCreate, so it must exist
 * before onViewCreated dereferences it. The presenter is attached in onCreateView and detached in
 * onDestroyView, and between those it fills the fields through showPhone, showEmail and
 * showOffice. Each icon tap is throttled and handled by a small nested Consumer that flattens the
 * entry's callableContacts lists before handing them on.
 */
package th.ac.pelnevex.mobile.module.directory.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_directory_detail_staff.*
import app.base.mvp.core.contract.BasePresenter
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.constants.Constants
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity
import th.ac.pelnevex.mobile.module.directory.contract.ContactDetailContract
import th.ac.pelnevex.mobile.module.directory.presenter.ContactDisplayPresenter
import th.ac.pelnevex.mobile.module.webview.UniversityWebViewActivity
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.UniversityAnalyticUtils

class DirectoryDetailStaffFragment : BaseFragment(), ContactDetailContract.ContactDetailView {
    /**
     * The entry on screen; it is null until onCreate reads it, and every later use asserts it
     * non-null.
     */
    private var directory: Directory? = null
    /**
     * Set in onCreate by casting baseActivity, so the cast throws unless
     * UniversityDirectoryActivity hosts this fragment.
     */
    lateinit var activityDirec: UniversityDirectoryActivity
    /**
     * Hands the base class the same presenter instance that this fragment attaches and detaches
     * itself.
     */
    override fun createPresenter(): BasePresenter<*> {
        return presenter
    }

    private var presenter: ContactDetailContract.ContactDetailPresenter = ContactDisplayPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityDirec = baseActivity as UniversityDirectoryActivity
        // A new fragment reads the entry from its arguments, while a recreated one takes the copy
        // written in onSaveInstanceState; both use the key "dataDetail".
        if (savedInstanceState == null) {
            directory = arguments?.getParcelable("dataDetail")
        } else {
            directory = savedInstanceState.getParcelable("dataDetail")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_directory_detail_staff, container, false)
        // Attaching here, before onViewCreated issues the load calls, lets the presenter's show
        // callbacks reach this view; onDestroyView detaches it again.
        presenter.attachView(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("dataDetail", directory)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These !! assertions, and the ones in the click consumers, throw if neither the arguments
        // nor the saved state carried "dataDetail".
        tv_faculty_title_th.text = directory!!.nameTh
        tv_faculty_title_en.text = directory!!.nameEn
        // The presenter receives the phone, email and website lists here and answers through
        // showPhone, showEmail and showOffice.
        presenter.loadPhones(directory!!.phoneNumbers)
        presenter.loadEmails(directory!!.emails)
        presenter.refreshEmails(directory!!.websites)
        // Analytics tag for email taps: "FacultyProgram_select" when the entry's type id is 2,
        // otherwise "Institution_select", which also covers an entry with no type.
        val tag = if (directory?.directoryType?.id == 2) {
            if (directory?.directoryType?.id == 3) {
                ({ "EmegencyCall_select" }).toString()
            } else {
                "FacultyProgram_select"
            }
        } else {
            "Institution_select"
        }

        // throttleFirst lets the first tap through and drops further taps for 500 ms, so a double
        // tap opens only one dialog, call or screen.
        RxView.clicks(tv_detail_staff_back)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(BackClickConsumer(this))

        RxView.clicks(imv_call_directory)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(CallClickConsumer(this))

        RxView.clicks(imv_web_directory)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(WebsiteClickConsumer(this))

        RxView.clicks(imv_email_directory)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe(EmailClickConsumer(this,tag))

    }

    /**
     * Writes the text, or "N/A" when it is empty or whitespace, into ed_faculty_tel, and enables
     * imv_call_directory only for non-blank text.
     */
    override fun showEmail(email: String) {
        if (email.isBlank()) {
            ed_faculty_tel.setText("N/A")
        } else {
            ed_faculty_tel.setText(email)
        }
        RxView.enabled(imv_call_directory).accept(!email.isBlank())
    }

    /**
     * With more than one contact the host shows a selection dialog; otherwise showEmergencyCall
     * gets the first contact. In both cases the chosen value opens UniversityWebViewActivity when
     * isWebsite is true, or is dialled through callPhone with analyticsLabel.
     */
    fun showCallOptions(callableContacts: ArrayList<String>, isWebsite: Boolean) {

        // Uses the same label rule as the email tag built in onViewCreated.
        val analyticsLabel = if (directory?.directoryType?.id == 2) {
            if (directory?.directoryType?.id == 3) {
                ({ "EmegencyCall_select" }).toString()
            } else {
                "FacultyProgram_select"
            }
        } else {
            "Institution_select"
        }

        if (callableContacts.size > 1) {

            activityDirec.showMultiCallSelection(callableContacts, isWebsite, object : AppDialogFragment.OnDirectoryListener {
                override fun onCancel() {}
                override fun onSelect(number: String) {
                    if (isWebsite) {
                        var webUrl = number
                        if (!(webUrl.contains("https") || webUrl.contains("http"))) {
                            webUrl = "https://$webUrl"
                        }
                        val webIntent = Intent(activityDirec, UniversityWebViewActivity::class.java)
                        // The title follows the app language: the English type name when
                        // AppSettings reports English, the Thai one otherwise, and null when the
                        // entry has no type.
                        val menuTitle = if (AppSettings.getInstance().isEnglish()) directory?.directoryType?.nameEn else directory?.directoryType?.nameTh
                        webIntent.putExtra("menu_title", menuTitle)
                        webIntent.putExtra("University_URL", webUrl)
                        webIntent.putExtra("WEBVIEW_FROM", "BUNDLE_WEBVIEW_DIRECTORY")

                        // Logs the website choice with its final URL before the web view starts.
                        UniversityAnalyticUtils.getInstance().trackEvent(
                            analyticsLabel,
                            hashMapOf(Constants.ParamKeys.contactTypeName to "Website", Constants.ParamKeys.contactCallable to webUrl))
                        activityDirec.startActivity(webIntent)
                    } else {
                        activityDirec.callPhone(number, analyticsLabel)
                    }
                }

            })

        } else {
            activityDirec.showEmergencyCall(callableContacts[0], isWebsite, object : AppDialogFragment.OnDirectoryListener {
                override fun onCancel() {
                }

                override fun onSelect(number: String) {
                    if (isWebsite) {
                        var webUrl = number
                        if (!(webUrl.contains("https") || webUrl.contains("http"))) {
                            webUrl = "http://$webUrl"
                        }
                        val webIntent = Intent(activityDirec, UniversityWebViewActivity::class.java)
                        val menuTitle = if (AppSettings.getInstance().isEnglish()) directory?.directoryType?.nameEn else directory?.directoryType?.nameTh
                        webIntent.putExtra("menu_title", menuTitle)
                        webIntent.putExtra("University_URL", webUrl)
                        webIntent.putExtra("WEBVIEW_FROM", "BUNDLE_WEBVIEW_DIRECTORY")

                        UniversityAnalyticUtils.getInstance().trackEvent(
                            analyticsLabel,
                            hashMapOf(Constants.ParamKeys.contactTypeName to "Website", Constants.ParamKeys.contactCallable to webUrl))
                        activityDirec.startActivity(webIntent)
                    } else {
                        activityDirec.callPhone(number, analyticsLabel)
                    }
                }

            })
        }

    }

    /**
     * Writes the text, or "N/A" when blank, into ed_faculty_email, and enables imv_email_directory
     * only for non-blank text.
     */
    override fun showPhone(phone: String) {
        if (phone.isBlank()) {
            ed_faculty_email.setText("N/A")
        } else {
            ed_faculty_email.setText(phone)
        }
        RxView.enabled(imv_email_directory).accept(!phone.isBlank())
    }

    /**
     * Sets edt_web_directory_detail through RxTextView, showing a blank value as "N/A"; the web
     * icon is enabled only for non-blank text.
     */
    override fun showOffice(office: String) {
        if (office.isBlank()) {
            RxTextView.text(edt_web_directory_detail).accept("N/A")
        } else {
            RxTextView.text(edt_web_directory_detail).accept(office)
        }
        RxView.enabled(imv_web_directory).accept(!office.isBlank())
    }

    /**
     * Each consumer holds the fragment and reads directory at tap time rather than copying it when
     * subscribed.
     */
    private class CallClickConsumer(private val fragment: DirectoryDetailStaffFragment) : Consumer<Any> {
        override fun accept(event: Any) {
            val callableNumber = ArrayList<String>()
            // Flattens in order: phone entries holding ["a","b"] and ["c"] give ["a","b","c"], and
            // with three contacts showCallOptions opens the selection dialog.
            for (i in 0 until fragment.directory!!.phoneNumbers.size) {
                for (j in 0 until fragment.directory!!.phoneNumbers[i].callableContacts.size) {
                    callableNumber.add(fragment.directory!!.phoneNumbers[i].callableContacts[j])
                }
            }
            fragment.showCallOptions(callableNumber, false)
        }
    }

    /**
     * Flattens the website entries the same way and passes isWebsite as true, so the chosen value
     * opens the web view.
     */
    private class WebsiteClickConsumer(private val fragment: DirectoryDetailStaffFragment) : Consumer<Any> {
        override fun accept(event: Any) {
            val callableContact = ArrayList<String>()
            for (i in 0 until fragment.directory!!.websites.size) {
                for (j in 0 until fragment.directory!!.websites[i].callableContacts.size) {
                    callableContact.add(fragment.directory!!.websites[i].callableContacts[j])
                }
            }

            fragment.showCallOptions(callableContact, true)
        }
    }

    /**
     * tagName is fixed once in onViewCreated; the flattened emails go straight to the host's
     * sendEmail with that tag and bypass showCallOptions.
     */
    private class EmailClickConsumer(private val fragment: DirectoryDetailStaffFragment, private val tagName: String) : Consumer<Any> {
        override fun accept(event: Any) {
            val callableEmail = ArrayList<String>()
            for (i in 0 until fragment.directory!!.emails.size) {
                for (j in 0 until fragment.directory!!.emails[i].callableContacts.size) {
                    callableEmail.add(fragment.directory!!.emails[i].callableContacts[j])
                }
            }
            fragment.activityDirec.sendEmail(callableEmail, tagName)
        }
    }

    private class BackClickConsumer(private val fragment: DirectoryDetailStaffFragment) : Consumer<Any> {
        override fun accept(event: Any) {
            // A back tap only asks the host to create its progress dialog; anything beyond that is
            // left to the activity.
            fragment.activityDirec.createProgressDialog()

        }

    }

    companion object
}
