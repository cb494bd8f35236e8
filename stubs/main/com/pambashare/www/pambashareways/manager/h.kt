/*
 * Stand-in for the Shareway SDK's launcher (com.pambashare, not served by a registry; its
 * obfuscated name kept as the app calls it). The real SDK opens its own ride-sharing screens with
 * the user's details; here each launch is recorded with a copy of what was sent.
 */
package com.pambashare.www.pambashareways.manager

import android.content.Context
import com.pambashare.www.pambashareways.dao.SharewayRequestItem

object h {

    /** One launch: the context it came from and the request item's fields at that moment. */
    class Launch(val context: Context, val fields: Map<String, String?>)

    /** Every launch so far, oldest first. */
    val launches = ArrayList<Launch>()

    /** Opens Shareway for [item]. */
    @JvmStatic
    fun a(context: Context, item: SharewayRequestItem) {
        launches.add(Launch(context, mapOf(
                "facebookId" to item.facebookId, "provider" to item.provider, "appId" to item.appId,
                "funcCode" to item.funcCode, "email" to item.email, "token" to item.token,
                "firstName" to item.firstName, "lastName" to item.lastName, "gender" to item.gender,
                "birthday" to item.birthday, "address" to item.address, "phoneNumber" to item.phoneNumber,
                "picFilename" to item.picFilename, "degree" to item.degree, "year" to item.year,
                "studentId" to item.studentId, "lang" to item.lang, "accountType" to item.accountType)))
    }
}
