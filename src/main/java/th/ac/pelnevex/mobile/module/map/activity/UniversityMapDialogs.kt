package th.ac.pelnevex.mobile.module.map.activity

import th.ac.pelnevex.mobile.dialog.AppDialogFragment
import th.ac.pelnevex.mobile.httpmanager.response.PlaceType
import th.ac.pelnevex.mobile.module.map.fragment.UniversityMapFragment
import th.ac.pelnevex.mobile.utils.AppSettings

/**
 * Shows the list dialog of [type] (9: the place-type filter) over the map with [items]; the
 * choice goes to [listener].
 */
fun UniversityMapActivity.createDialogArrayList(type: Int, items: ArrayList<PlaceType>, listener: AppDialogFragment.OnPlaceTypesSelectedListener) {
    if (type == 9) {
        AppDialogFragment.newPlaceTypeInstance(items, listener).show(supportFragmentManager, "createDialogPlaceType")
    }
}

/** The filter's listener for this map fragment (built inside the fragment's apply block). */
@Suppress("FunctionName")
fun UniversityMapFragment.PlaceSelectListener() = th.ac.pelnevex.mobile.module.map.fragment.PlaceSelectListener(this)

/** The app language, as the activity's title code reads it. */
val UniversityMapActivity.isEnglish: Boolean
    get() = AppSettings.getInstance().isEnglish

/** The fragment the map screen shows in its content container. */
fun UniversityMapFragment.Companion.getInstance(): UniversityMapFragment = UniversityMapFragment()

/** Java's setter name for the Kotlin isSelected property. */
fun PlaceType.setSelected(selected: Boolean) {
    isSelected = selected
}
