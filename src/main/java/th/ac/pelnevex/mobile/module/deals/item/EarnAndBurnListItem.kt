/*
 * A LinearLayout row that inflates the earn-and-burn item layout into itself from every one of its
 * four constructors. It also holds a response model and an integer type that callers set. Child
 * views are read through a per-instance cache, so each id is searched with findViewById once.
 */
package th.ac.pelnevex.mobile.module.deals.item

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import th.ac.pelnevex.mobile.R
import th.ac.pelnevex.mobile.httpmanager.response.EarnAndBurnPointContentResponseModel

class EarnAndBurnListItem : LinearLayout {
    var response: EarnAndBurnPointContentResponseModel? = null
    var mType: Int = 0

    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.earn_and_burn_item, this)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        View.inflate(context, R.layout.earn_and_burn_item, this)
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle) {
        View.inflate(context, R.layout.earn_and_burn_item, this)
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int, defStyleRes: Int) : super(context, attr, defStyle, defStyleRes) {
        View.inflate(context, R.layout.earn_and_burn_item, this)
    }

    /**
     * Kotlin's getOrPut treats a null value as absent, so an id that found no view is searched
     * again on the next call rather than cached as null.
     */
    private val viewCache = HashMap<Int, View?>()

    /** A child view of the row, looked up once and kept (the row is inflated once). */
    fun findCachedView(viewId: Int): View? = viewCache.getOrPut(viewId) { findViewById(viewId) }
}
