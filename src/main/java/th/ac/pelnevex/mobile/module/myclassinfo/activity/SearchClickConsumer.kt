/*
 * Handles a throttled tap on the search icon by opening the course search screen under request
 * code 10 and setting mode 0.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.activity

import android.content.Intent
import io.reactivex.functions.Consumer

internal class SearchClickConsumer(private val activity: UniversityClassInfoActivity) : Consumer<Any> {

    override fun accept(o: Any) {
        activity.startActivityForResult(
                Intent(activity, ClassInfoSearchCourseActivity::class.java), 10)
        activity.requestMode = 0


    }


}
