package th.ac.pelnevex.mobile.module.subjectdetail.activity

import android.os.Bundle
import android.widget.FrameLayout
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.base.BaseActivity
import th.ac.pelnevex.mobile.module.subjectdetail.fragment.SubjectDetailFragment

class SubjectDetailActivity : BaseActivity(), SubjectDetailFragment.CourseDetailCallBack {
    /**
     * Called from the fragment's back button, so tapping back closes the whole activity.
     */
    override fun createProgressDialog() = finish()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.blank_fragment_replace_layout)
        setupImmersiveStatusBar()
        // Puts the detail fragment into the blank layout's container under the tag
        // "SubjectDetailFragment".
        // After recreation the restored fragment is kept instead.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(findViewById<FrameLayout>(R.id.fl_view_for_fragment_release).id, SubjectDetailFragment.newInstance(), "SubjectDetailFragment").commit()
        }
    }
}
