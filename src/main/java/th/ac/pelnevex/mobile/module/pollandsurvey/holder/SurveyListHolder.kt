/*
 * Bare RecyclerView holder that just keeps the row view, with no binding.
 */
package th.ac.pelnevex.mobile.module.pollandsurvey.holder

import android.support.v7.widget.RecyclerView
import android.view.View

class SurveyListHolder(view: View): RecyclerView.ViewHolder(view)
