package th.ac.pelnevex.mobile.module.myclassinfo.activity

import android.content.Intent
import io.b.d.e_2

internal class SearchClickConsumer(private val activity: UniversityClassInfoActivity) : e_2<Any> {

    override fun a(o: Any) {
        activity.startActivityForResult(
                Intent(activity, ClassInfoSearchCourseActivity::class.java), 10)
        // Makes leaving the detail that comes back from search reopen search.
        activity.requestMode = 0


    }


}
