/*
 * Shows one instructor's details (both-language names, faculty and major in the chosen language,
 * email, phone and photo) and lets the user call or email them. The Instructor is read from the
 * launching intent's "instructor" extra on first creation and from the saved-state bundle after
 * recreation, and onSaveInstanceState writes it back under that same key. onCreate fills every
 * view and then wires throttled click streams for back, call and email. Calling goes through
 * callNumber, which opens a dialog before any dial.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.view.RxView
import de.hdodenhof.circleimageview.CircleImageView
import java.util.concurrent.TimeUnit
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.Instructor
import th.ac.pelnevex.mobile.utils.AppSettings

class ClassInfoProfessorActivity : BaseActivity() {
    /**
     * Null until onCreate runs, and saved under the key "instructor" so a recreated activity gets
     * the same object back.
     */
    var instructor: Instructor? = null

    /**
     * Back only finishes and sets no result, unlike the back text view below, which returns
     * RESULT_OK.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putParcelable("instructor", instructor)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.fragment_class_info_professor)

        // Saved state wins over the intent, so after a rotation the saved copy is used. If neither
        // source holds a value, instructor stays null and the assertion below throws.
        instructor = if (savedInstanceState == null) intent.getParcelableExtra("instructor")
        else savedInstanceState.getParcelable("instructor")

        setupImmersiveStatusBar()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).let {
            setupToolbar(it)
        }
        findViewById<TextView>(R.id.tv_class_info).let {
            it.text = getString(R.string.classinfo_instructor)
        }

        // The non-null assertion makes the whole screen depend on an instructor being supplied.
        instructor!!.let { instructor ->
            findViewById<TextView>(R.id.tv_name_of_professor_value_th).let {
                it.text = instructor.titleTh + " " + instructor.nameTh +" "
            }
            findViewById<TextView>(R.id.tv_name_of_professor_value_en).let {
                it.text = instructor.titleEn + " " + instructor.nameEn +" "
            }

            // The language setting only affects faculty and major; both name rows are always
            // filled.
            if (AppSettings.getInstance().isEnglish())
                findViewById<EditText>(R.id.edt_professor_faculty_th).setText(instructor.facultyNameEn +" " + instructor.majorNameEn)
            else
                findViewById<EditText>(R.id.edt_professor_faculty_th).setText(instructor.facultyNameTh + " " + instructor.majorNameTh)
            findViewById<EditText>(R.id.edt_professor_email).let {
                // isBlank also catches whitespace-only values, so "  " shows "N/A" just like "".
                if (instructor.email.isBlank())
                    it.setText("N/A")
                else
                    it.setText(instructor.email)
            }
            findViewById<ImageView>(R.id.imv_email_professor).let {
                // A disabled view delivers no clicks, so the email click stream below never fires
                // when there is no address.
                it.isEnabled = !instructor.email.isBlank()
            }
            findViewById<EditText>(R.id.edt_professor_phone).let {
                if (instructor.mobile.isBlank())
                    it.setText("N/A")
                else
                    it.setText(instructor.mobile)
            }
            findViewById<ImageView>(R.id.imv_call_professor).let {
                // Same rule as for email: a blank mobile disables the call icon.
                it.isEnabled = !instructor.mobile.isBlank()
            }
            // Glide loads the image asynchronously and sets it on the view when it arrives.
            Glide.with(this)
                    .load(instructor.profileImageUrl)
                    .into(findViewById<CircleImageView>(R.id.imv_profileImageUrl))

            findViewById<CircleImageView>(R.id.imv_profileImageUrl).visibility = View.VISIBLE

            // throttleFirst passes the first tap and drops any further tap within 500 ms, so a
            // double tap cannot finish twice or open two dialogs.
            RxView.clicks(findViewById<TextView>(R.id.tv_back_step_professor)).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // The returned intent carries no extras; only RESULT_OK matters to the
                        // caller.
                        val data = Intent()
                        setResult(RESULT_OK, data)
                        finish()
                    }
            RxView.clicks(findViewById<ImageView>(R.id.imv_call_professor)).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        callNumber(this, instructor.mobile)

                    }
            RxView.clicks(findViewById<ImageView>(R.id.imv_email_professor)).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        sendEmail(arrayListOf(instructor.email), "Professor")
                    }
        }
    }

    /**
     * Shows a dialog for the number; only when the user picks a number in onSelect is it handed to
     * callPhone, and cancelling does nothing.
     */
    private fun callNumber(activity: ClassInfoProfessorActivity, number: String) {
        showEmergencyCall(number, false, object : AppDialogFragment.OnDirectoryListener {
            override fun onCancel() {}

            override fun onSelect(number: String) {
                callPhone(number, "")
            }
        })
    }

}
