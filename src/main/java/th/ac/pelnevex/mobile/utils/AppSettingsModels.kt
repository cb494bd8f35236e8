package th.ac.pelnevex.mobile.utils

import android.content.Context
import android.location.Location
import android.view.View
import android.widget.ImageView
import com.github.pavlospt.CircleView
import com.google.gson.Gson
import info.abdolahi.CircularMusicProgressBar
import th.ac.pelnevex.mobile.httpmanager.requestmodel.InviteeMyEmailRequest
import th.ac.pelnevex.mobile.httpmanager.response.AndroidImage
import th.ac.pelnevex.mobile.httpmanager.response.Campuse
import th.ac.pelnevex.mobile.httpmanager.response.InviteeStatus
import th.ac.pelnevex.mobile.httpmanager.response.UniversityCampus
import th.ac.pelnevex.mobile.realm.KUContactRealmModel

/*
 * The AppSettings members whose types are app models (campus list, menu images, avatar views,
 * the transcript dialog). They keep their state in AppSettings itself (campusJson,
 * transcriptDialog); the transcript dialog is in
 * AppSettingsTranscript.kt. The poll answers are in
 * AppSettingsPolls.kt.
 */

/** The campus list from remote config, kept as JSON; null when none has been stored. */
var AppSettings.universityCampus: UniversityCampus?
    get() = campusJson.takeIf { it.isNotBlank() }?.let { Gson().fromJson(it, UniversityCampus::class.java) }
    set(value) {
        campusJson = if (value == null) "" else Gson().toJson(value)
    }

/** The campus with this id (1 to 5), or null. */
fun AppSettings.getCampus(id: Int): Campuse? =
        universityCampus?.data?.campuses?.firstOrNull { it.id == id }

/**
 * The id of the campus whose radius (metres) holds the location, or 0 when the location is on
 * no campus or no campus list is stored.
 */
fun AppSettings.checkLocation(location: Location): Int {
    val campuses = universityCampus?.data?.campuses ?: return 0
    for (campus in campuses) {
        val latitude = campus.latitude ?: continue
        val longitude = campus.longitude ?: continue
        val distance = FloatArray(1)
        Location.distanceBetween(location.latitude, location.longitude, latitude, longitude, distance)
        if (distance[0] <= (campus.radius ?: 0.0)) {
            return campus.id ?: 0
        }
    }
    return 0
}

/**
 * The URL of the menu image for this screen's density. The list holds four sizes, smallest first
 * (mdpi, hdpi, xhdpi, xxhdpi); denser screens take the largest.
 */
fun AppSettings.getImageUrl(context: Context, images: List<AndroidImage>): String {
    val density = context.resources.displayMetrics.density
    val index = when {
        density <= 1.0f -> 0
        density <= 1.5f -> 1
        density <= 2.0f -> 2
        else -> 3
    }
    return images.getOrNull(index.coerceAtMost(images.size - 1))?.url ?: ""
}

/** Colours the owner's avatar ring and badge circle and shows the owner icon. */
fun AppSettings.applyAvatarStyle(avatar: CircularMusicProgressBar, circle: CircleView, icon: ImageView, color: Int) {
    avatar.setBorderProgressColor(color)
    avatar.setValue(100F)
    circle.setFillColor(color)
    circle.strokeColor = color
    icon.visibility = View.VISIBLE
}

/** The contacts' e-mail addresses, as the invitee lookup (POST invitees/localContacts) takes them. */
fun AppSettings.buildLocalEmail(contacts: List<KUContactRealmModel>): InviteeMyEmailRequest.LocalEmail =
        InviteeMyEmailRequest.LocalEmail(contacts.mapTo(ArrayList()) { it.email })

/** The invitee's full name in the app language. */
fun AppSettings.getDisplayName(invitee: InviteeStatus): String =
        if (isEnglish) "${invitee.firstNameEn} ${invitee.lastNameEn}" else "${invitee.firstNameTh} ${invitee.lastNameTh}"
