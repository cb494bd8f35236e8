/*
 * Builds row models for a class-info list from course data. toClassInfos turns each Course into a
 * CourseItemModel, puts the same year and seat count on every row, and reports the summed credits
 * through a callback before it returns the rows. The create functions each build one title, header
 * or count row for the same list.
 */
package th.ac.pelnevex.mobile.utils

import th.ac.pelnevex.mobile.httpmanager.response.Course
import th.ac.pelnevex.mobile.module.myclassinfo.model.CountItemModel
import th.ac.pelnevex.mobile.module.myclassinfo.model.CourseItemModel
import th.ac.pelnevex.mobile.module.myclassinfo.model.TitleItemModel
import th.ac.pelnevex.mobile.module.myclassinfo.model.TranscriptItemModel

class CourseConverter {

    companion object converter {
        fun toClassInfos(list: List<Course>, year: Int, seats: Int, onTotalCredits:(Int)->Unit): ArrayList<CourseItemModel> {
            val classInfos = arrayListOf<CourseItemModel>()
            // Summed over every course, so an empty list reports 0.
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
            // The callback runs once, synchronously, before the list is returned; for example,
            // courses of 3 and 2 credits report 5.
            onTotalCredits(totalCredits)
            return classInfos
        }

        /** A term row (view type 1) showing [title]. */
        fun createTitleItem(title: String): TitleItemModel {
            val item = TitleItemModel()
            item.title = title
            return item
        }

        /** A table header row (view type 2): the code, course and credits column titles. */
        fun createTranscriptItem(code: String, course: String, credits: String): TranscriptItemModel {
            val item = TranscriptItemModel()
            item.studentId = code
            item.term = course
            item.grade = credits
            return item
        }

        /** The closing row (view type 4) with the year's total credits. */
        fun createCountItem(count: Int): CountItemModel {
            val item = CountItemModel()
            item.count = count
            return item
        }
    }


}
