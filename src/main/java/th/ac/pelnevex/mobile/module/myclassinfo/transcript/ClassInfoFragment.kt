/*
 * Shows the signed-in student's class info: an avatar, Thai and English names, the faculty and a
 * list of years from the course response passed in, plus a button that opens a two-factor dialog
 * for the transcript. onCreate restores the course response from the arguments or the saved state,
 * and onViewCreated then fills the views from it. The presenter is attached in onCreateView and
 * detached in onDestroyView. The dialog's verify handler asks the presenter to load the transcript
 * with the entered credentials. A shared attempt counter starts the host activity's ban watch
 * after repeated failures, and onTranscriptLoaded swaps in the transcript screen.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.transcript

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.realm.Realm

import java.util.concurrent.TimeUnit

import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseFragment
import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.ClassInfoRegisterCourseResponse
import th.ac.pelnevex.mobile.httpmanager.response.ClassinfoMyTranscriptResponse
import th.ac.pelnevex.mobile.module.myclassinfo.activity.UniversityClassInfoActivity
import th.ac.pelnevex.mobile.module.myclassinfo.adapter.YearListAdapter
import th.ac.pelnevex.mobile.module.myclassinfo.contract.MyTranscriptContract
import th.ac.pelnevex.mobile.module.myclassinfo.presenter.TranscriptPresenter
import th.ac.pelnevex.mobile.utils.AppSettings
import th.ac.pelnevex.mobile.utils.transcriptDialog
import th.ac.pelnevex.mobile.utils.UniversityRealmUtils

class ClassInfoFragment : BaseFragment(), MyTranscriptContract.MyTranscriptView {
    /**
     * View callback for a fetched transcript. It switches the host toolbar to transcript mode
     * (search icon hidden, save label shown, title changed) and replaces the content container
     * with a TranscriptFragment that gets the response under "transcriptData".
     */
    override fun onTranscriptLoaded(response: ClassinfoMyTranscriptResponse) {
        activityMain.findViewById<ImageView>(R.id.imv_classinfo_search).visibility = View.GONE
        activityMain.findViewById<TextView>(R.id.tv_classin_save).visibility = View.VISIBLE
        activityMain.findViewById<TextView>(R.id.tv_class_info).text = activityMain.getString(R.string.classinfo_my_transcript)
        val myTranscriptFragment = TranscriptFragment()
        val extras = Bundle()
        extras.putParcelable("transcriptData", response)
        myTranscriptFragment.arguments = extras
        // Adding to the back stack lets Back return to this list screen instead of leaving the
        // activity. The findViewById call only supplies the container's id.
        activityMain.supportFragmentManager.beginTransaction()
                .replace(activityMain.findViewById<FrameLayout>(R.id.content_container).id, myTranscriptFragment, "MyTrabscriptFragment")
                .addToBackStack(null)
                .commit()

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

    }

    companion object {
        /** The list screen for [response], handed over under "courseData". */
        fun newInstance(response: ClassInfoRegisterCourseResponse?): ClassInfoFragment {
            val fragment = ClassInfoFragment()
            val args = Bundle()
            args.putParcelable("courseData", response)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created with the fragment. createPresenter hands this same instance to the base class, so
     * attach, detach and loadTranscript all act on one presenter.
     */
    val presenter = TranscriptPresenter()
    lateinit var activityMain: UniversityClassInfoActivity
    lateinit var classInfoListAdapter: YearListAdapter
    lateinit var realm: Realm
    /**
     * Filled from AppSettings when a ban result arrives. AppSettings holds the dialog that the
     * click listener stored after showing it.
     */
    var transcriptDialog: AppDialogFragment? = null

    override fun createPresenter() = presenter

    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)
        // The cast throws if the host is not a UniversityClassInfoActivity. Every toolbar and
        // fragment-manager call below relies on it.
        activityMain = (baseActivity as UniversityClassInfoActivity)
        classInfoListAdapter = YearListAdapter(activityMain)
        realm = Realm.getDefaultInstance()
        // A fresh start reads the response from the newInstance arguments. After recreation it
        // reads the copy that onSaveInstanceState wrote under the same "courseData" key. Either
        // source may yield null.
        if (savedInstanceState == null) {
            courseResponse = arguments?.getParcelable("courseData")
        } else {
            courseResponse = savedInstanceState.getParcelable("courseData")
        }
    }

    private var courseResponse: ClassInfoRegisterCourseResponse? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.my_clasinfo_layout_fragment, container, false)
        // Attached here and detached in onDestroyView, so the attachment spans the lifetime of
        // this fragment's view.
        presenter.attachView(this@ClassInfoFragment)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the course response across recreation. onCreate reads it back whenever
        // savedInstanceState is non-null.
        outState.putParcelable("courseData", courseResponse)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A non-blank stored photo URI is loaded from the profile, and otherwise the visitor
        // drawable is used. Both then go through a circle crop into the avatar view.
        val builder = if (!UniversityRealmUtils.getInstance().profilePhotoUri.isBlank()) {
            Glide.with(context).load(UniversityRealmUtils.getInstance().profilePhotoUri)
        } else {
            Glide.with(this).load(R.drawable.ic_visitor_university)
        }
        builder.apply(RequestOptions.circleCropTransform())
                .into(view!!.findViewById<AdjustableImageView>(th.ac.pelnevex.mobile.R.id.imv_avatar))

        // The profile may be null. String concatenation then puts the text "null" in place of each
        // part of the name.
        val user = UniversityRealmUtils.getInstance().getUserProfile()
        view.findViewById<TextView>(th.ac.pelnevex.mobile.R.id.tv_pre_classinfo_name_th).setText(user?.prefixTh + " "
                + user?.firstNameTh + " " + user?.lastNameTh)
        view.findViewById<TextView>(th.ac.pelnevex.mobile.R.id.tv_pre_classinfo_name_en).setText(user?.prefixEn + " "
                + user?.firstNameEn + " " + user?.lastNameEn)


        view.findViewById<TextView>(th.ac.pelnevex.mobile.R.id.tv_faculty).setText(UniversityRealmUtils.getInstance().getFaculty(activityMain))




        view.findViewById<RecyclerView>(th.ac.pelnevex.mobile.R.id.rc_class_info_year).layoutManager = LinearLayoutManager(activityMain)
        view.findViewById<RecyclerView>(th.ac.pelnevex.mobile.R.id.rc_class_info_year).setHasFixedSize(true)
        // With no course response, or no data in it, years is set to null.
        classInfoListAdapter.years = courseResponse?.data?.years
        view.findViewById<RecyclerView>(th.ac.pelnevex.mobile.R.id.rc_class_info_year).adapter = classInfoListAdapter



        // throttleFirst passes the first click and drops any others for 500 ms. A tap at 0 ms
        // opens the dialog, a second tap at 300 ms is ignored, and one at 600 ms opens another
        // dialog.
        RxView.clicks(view.findViewById<Button>(th.ac.pelnevex.mobile.R.id.btn_my_transcript))
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(TranscriptClickListener())

    }

    /**
     * Tally of failed verifications, shared across every dialog this fragment opens. It starts at
     * 1 and each rejected login adds one, so after four failures it is 5. The next verify press
     * sees it above 4, resets it to 0 and starts the ban watch. From 0 it then takes five failures
     * to reach that point again.
     */
    var attemptCount: Int = 1

    /**
     * Builds the two-factor transcript dialog with a verify handler, shows it, and stores it in
     * AppSettings so the ban handler can reach it later. Any exception while building or showing
     * the dialog is only printed.
     */
    inner class TranscriptClickListener : Consumer<Any> {
        override fun accept(t: Any?) {

            val title = getString(R.string.text_default_title_2factoty_transcript)

            try {
                val transcriptFragment = AppDialogFragment
                        .setVerifyListener(object : AppDialogFragment.OnVerifyListener {
                            override fun onVerify(studentId: String,
                                                  password: String,
                                                  dialog: AppDialogFragment,
                                                  errorView: TextView,
                                                  button: Button,
                                                  studentIdView: EditText,
                                                  passView: EditText,
                                                  input: LinearLayout) {

                                // Too many failed attempts: reset the counter and show the ban until it expires
                                if (attemptCount > 4) {
                                    attemptCount = 0
                                    // On each emitted value, the ban flag is saved. If a stored
                                    // dialog exists, the handler shows the banned message and
                                    // calls onViewCreatedTranscript. Errors are ignored, and
                                    // completion hides the error text. This branch does not
                                    // return, so the login attempt below still runs.
                                    activityMain.observeTranscriptBan()
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(Consumer {

                                                // The emitted value is cast directly to Boolean
                                                // before it is saved.
                                                AppSettings.getInstance().banned = it as Boolean


                                                try {
                                                    transcriptDialog = AppSettings.getInstance().transcriptDialog
                                                    transcriptDialog?.let {
                                                        errorView.text = activityMain.getString(R.string.classinfo_my_transcript_banned)
                                                        it.onViewCreatedTranscript()
                                                    }
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            }, Consumer {}, Action {
                                                errorView.visibility = View.INVISIBLE
                                            })
                                }
                                // textChanges emits the current text as soon as it is subscribed.
                                // Filled fields therefore re-enable the button and input and hide
                                // the error straight away. Later edits do the same whenever the
                                // field is non-blank, and blank text changes nothing.
                                RxTextView.textChanges(passView).subscribe(Consumer {
                                    if (!it.isBlank()) {
                                        button.isEnabled = true
                                        input.isEnabled = true
                                        errorView.visibility = View.INVISIBLE
                                    }
                                })

                                RxTextView.textChanges(studentIdView).subscribe(Consumer {
                                    if (!it.isBlank()) {
                                        button.isEnabled = true
                                        input.isEnabled = true
                                        errorView.visibility = View.INVISIBLE
                                    }
                                })

                                // The callback gets true on success, which closes the dialog.
                                // False counts a failure, locks the input and button, and shows
                                // the incorrect-credentials message until a text watcher above
                                // re-enables them.
                                presenter.loadTranscript(studentId, password, result@{
                                    if (it) {
                                        dialog.dismiss()
                                        return@result
                                    }
                                    attemptCount++
                                    input.isEnabled = false
                                    button.isEnabled = false
                                    errorView.visibility = View.VISIBLE
                                    errorView.text = activityMain.getString(R.string.classinfo_my_transcript_incorrect)

                                })
                            }
                        }).createTranscript2Factory(title)
                transcriptFragment.show(activityMain.supportFragmentManager, "createTranscript2Factory")
                // Stored after show, so the ban handler can fetch this dialog through AppSettings.
                AppSettings.getInstance().transcriptDialog = transcriptFragment
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }
}
