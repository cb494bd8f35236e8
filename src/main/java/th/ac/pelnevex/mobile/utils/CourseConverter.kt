package th.ac.pelnevex.mobile.utils

import th.ac.pelnevex.mobile.httpmanager.response.Course
import th.ac.pelnevex.mobile.module.myclassinfo.model.CourseItemModel

class CourseConverter {

    companion object Mapper {
        /**
         * Builds one item per course, in list order. Every item gets the same seats and year. The
         * credit sum goes to onTotalCredits before the list is returned.
         */
        fun toClassInfos(list: List<Course>, year: Int, seats: Int, onTotalCredits:(Int)->Unit): ArrayList<CourseItemModel> {
            val classInfos = arrayListOf<CourseItemModel>()
            var totalCredits = 0
            for (i in list.indices) {
                val classInfo = CourseItemModel()
                classInfo.courseId = list[i].id
                classInfo.courseCode = list[i].section
                classInfo.courseName = list[i].subject.code
                classInfo.section = list[i].subject.nameTh
                classInfo.instructor = list[i].subject.nameEn
                classInfo.credit = list[i].subject.credits
                classInfo.seats = seats
                classInfo.year = year
                classInfos.add(classInfo)
                totalCredits += list[i].subject.credits
            }
            // An empty list yields an empty result, and the callback receives 0.
            onTotalCredits(totalCredits)
            return classInfos
        }
    }


}
