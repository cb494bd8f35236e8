/*
 * Stand-in for the Shareway SDK's request item (com.pambashare, not served by a registry): the
 * user's details handed to the Shareway screen. The SDK's setters have one-letter names; each is
 * kept as the app calls it, with the field it fills (known from the values the app passes).
 */
package com.pambashare.www.pambashareways.dao

class SharewayRequestItem {
    var facebookId: String? = null
    var provider: String? = null
    var appId: String? = null
    var funcCode: String? = null
    var email: String? = null
    var token: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var gender: String? = null
    var birthday: String? = null
    var address: String? = null
    var phoneNumber: String? = null
    var picFilename: String? = null
    var degree: String? = null
    var year: String? = null
    var studentId: String? = null
    var lang: String? = null
    var accountType: String? = null

    /** Sets [facebookId]. */
    fun a(value: String?) { facebookId = value }
    /** Sets [provider]. */
    fun b(value: String?) { provider = value }
    /** Sets [appId]. */
    fun c(value: String?) { appId = value }
    /** Sets [funcCode]. */
    fun d(value: String?) { funcCode = value }
    /** Sets [email]. */
    fun e(value: String?) { email = value }
    /** Sets [token]. */
    fun f(value: String?) { token = value }
    /** Sets [firstName]. */
    fun g(value: String?) { firstName = value }
    /** Sets [lastName]. */
    fun h(value: String?) { lastName = value }
    /** Sets [gender]. */
    fun i(value: String?) { gender = value }
    /** Sets [birthday]. */
    fun j(value: String?) { birthday = value }
    /** Sets [address]. */
    fun k(value: String?) { address = value }
    /** Sets [phoneNumber]. */
    fun l(value: String?) { phoneNumber = value }
    /** Sets [picFilename]. */
    fun m(value: String?) { picFilename = value }
    /** Sets [degree]. */
    fun n(value: String?) { degree = value }
    /** Sets [year]. */
    fun o(value: String?) { year = value }
    /** Sets [studentId]. */
    fun p(value: String?) { studentId = value }
    /** Sets [lang]. */
    fun q(value: String?) { lang = value }
    /** Sets [accountType]. */
    fun r(value: String?) { accountType = value }
}
