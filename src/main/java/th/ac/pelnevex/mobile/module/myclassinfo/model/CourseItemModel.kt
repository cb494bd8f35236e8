/*
 * Plain holder for one course's fields; each is nullable and stays null until set, so readers must
 * handle a missing value.
 */
package th.ac.pelnevex.mobile.module.myclassinfo.model

import th.ac.pelnevex.mobile.common.StatusCode

// List item of view type 3.
class CourseItemModel : StatusCode(3){
    var courseId: Int? = null

    var courseCode: String? = null

    var courseName: String? = null

    var section: String? = null

    var instructor: String? = null

    var credit: Int? = null

    var seats: Int? = null

    var year: Int? = null
}
