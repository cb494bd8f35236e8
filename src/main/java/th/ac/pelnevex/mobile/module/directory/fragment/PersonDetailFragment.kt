/*
 * Shows one directory entry's Thai and English names, its formatted emails and phone numbers, and
 * lets the user email or call it. onCreate reads a Directory from saved state or from the
 * arguments. onViewCreated fills the fields through the presenter's formatters and wires throttled
 * click handlers. Those handlers collect each entry's callableContacts into a list and hand it to
 * the hosting UniversityDirectoryActivity. The activity cast and a non-null directory must both
 * hold before the view is built.
 */
package th.ac.pelnevex.mobile.module.directory.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import app.base.mvp.core.contract.BasePresenter
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.Directory
import th.ac.pelnevex.mobile.module.directory.activity.UniversityDirectoryActivity
import th.ac.pelnevex.mobile.module.directory.contract.PersonDetailContract
import th.ac.pelnevex.mobile.module.directory.presenter.ContactFormatPresenter

class PersonDetailFragment : BaseFragment(), PersonDetailContract.PersonDetailView {

    /**
     * Set in onCreate by casting baseActivity, and every click path goes through it, so the
     * fragment works only when hosted by UniversityDirectoryActivity.
     */
    lateinit var activityDirec: UniversityDirectoryActivity
    /**
     * Survives recreation because onSaveInstanceState writes it back under the same "directory"
     * key that onCreate reads.
     */
    private var directory: Directory? = null
    /**
     * Created when the fragment is constructed, so createPresenter returns this same instance and
     * the view code calls the presenter it registered.
     */
    private var presenter: PersonDetailContract.PersonDetailPresenter = ContactFormatPresenter()


    override fun createPresenter(): BasePresenter<*>? {
        return presenter as BasePresenter<*>
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityDirec = baseActivity as UniversityDirectoryActivity
        // Saved state is preferred over arguments, so after recreation the entry saved in
        // onSaveInstanceState wins; with neither bundle present, directory stays null.
        val bundle: Bundle? = savedInstanceState ?: arguments
        directory = bundle?.getParcelable<Directory?>("directory")
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_directory_detail_person, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable("directory", directory)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvDirectoryNameTh = requireView().findViewById<TextView>(R.id.tv_name_of_people_value_th)
        tvDirectoryNameTh.text = directory?.nameTh

        val tvDirectoryNameEn = requireView().findViewById<TextView>(R.id.tv_name_of_people_value_en)
        tvDirectoryNameEn.text = directory?.nameEn
        // Requires a non-null directory at this point; without a "directory" argument or saved
        // entry, the !! throws.
        val value = presenter.formatEmails(directory!!.emails)
        val phoneNumbers = directory!!.phoneNumbers
        // result is not used
        directory!!.internalPhoneNumbers
        val context = context
        val value1 = presenter.formatPhones(phoneNumbers)

        var ivEmail = requireView().findViewById<ImageView>(R.id.imv_email_directory)
        // A blank formatted string disables the email icon and puts the default placeholder text
        // in the field; the phone block below follows the same rule.
        if (value.isBlank()) {
            RxView.enabled(ivEmail).accept(false)
            val edtEmail = requireView().findViewById<EditText>(R.id.edt_person_email)
            val edtEmailValue =  resources.getString(R.string.text_default_directory_location)
            edtEmail.setText(edtEmailValue)
        } else {
            RxView.enabled(ivEmail).accept(true)
            val edtEmail = requireView().findViewById<EditText>(R.id.edt_person_email)
            edtEmail.setText(value)
        }

        var ivPhone = requireView().findViewById<ImageView>(R.id.imv_call_directory)
        if (value1.isBlank()) {
            RxView.enabled(ivPhone).accept(false)
            val edtPhone = requireView().findViewById<EditText>(R.id.edt_person_phone)
            val edtPhoneValue =  resources.getString(R.string.text_default_directory_location)
            edtPhone.setText(edtPhoneValue)
        } else {
            RxView.enabled(ivPhone).accept(true)
            val edtPhone = requireView().findViewById<EditText>(R.id.edt_person_phone)
            edtPhone.setText(value1)
        }

        ivEmail = requireView().findViewById<ImageView>(R.id.imv_email_directory)
        // throttleFirst keeps only the first tap in each 500 ms window, so a quick double tap
        // opens one chooser, not two.
        RxView.clicks(ivEmail).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
           this@PersonDetailFragment.openEmailContacts()
        }

        ivPhone = requireView().findViewById<ImageView>(R.id.imv_call_directory)
        RxView.clicks(ivPhone).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            this@PersonDetailFragment.openPhoneContacts()
        }

        val back = requireView().findViewById<TextView>(R.id.tv_back_step_person)
        RxView.clicks(back).throttleFirst(500L, TimeUnit.MILLISECONDS).subscribe {
            // The back control only asks the activity to create its progress dialog.
            this@PersonDetailFragment.activityDirec.createProgressDialog()
        }
    }

    /**
     * Flattens the callableContacts of every email entry in order, so entries holding [a] and [b,
     * c] give [a, b, c]. The list goes to sendEmail with the "Staff_select" tag, and nothing
     * happens when directory is null or has no emails.
     */
    private fun openEmailContacts() {
        directory?.let {
            if (!directory!!.emails.isEmpty()) {
                val arrayList: ArrayList<String> = ArrayList<String>()
                val emails = directory!!.emails
                for (i in emails.indices) {
                    for (j in emails[i].callableContacts.indices) {
                        arrayList.add(directory!!.emails[i].callableContacts[j])
                    }
                }
                activityDirec.sendEmail(arrayList, "Staff_select")
            }
        }

    }

    private fun openPhoneContacts() {
        directory?.let {

            if (!directory!!.phoneNumbers.isEmpty()) {
            val callableContacts: ArrayList<String> = ArrayList<String>()
                val phoneNumbers = directory!!.phoneNumbers
                for (i in phoneNumbers.indices) {
                    for (j in phoneNumbers[i].callableContacts.indices) {
                        callableContacts.add(directory!!.phoneNumbers[i].callableContacts[j])
                    }
                }
                // Several numbers open a selection dialog; a single number goes to the
                // showEmergencyCall confirmation instead.
                if (callableContacts.size > 1) {
                    activityDirec.showMultiCallSelection(callableContacts, false, object : AppDialogFragment.OnDirectoryListener {
                        override fun onCancel() {

                        }

                        // Choosing a number calls callPhone with the same "Staff_select" tag that
                        // the email path uses, while cancelling does nothing.
                        override fun onSelect(phone: String) {
                            activityDirec.callPhone(phone, "Staff_select")
                        }
                    })
                    // Returning here stops the single-number dialog below from also opening after
                    // the selection dialog.
                    return
                }
                activityDirec.showEmergencyCall(callableContacts[0], false, object : AppDialogFragment.OnDirectoryListener {
                    override fun onCancel() {

                    }

                    override fun onSelect(phone: String) {
                        activityDirec.callPhone(phone, "Staff_select")
                    }
                })
            }
        }

    }

    companion object
}
