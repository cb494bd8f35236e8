/*
 * Holds two names, a URL and a parameter type, each defaulting empty.
 */
package th.ac.pelnevex.mobile.constants

class LocalizedItem(
    val nameTh: String = "",
    val nameEn: String = "",
    val externalUrl: String = "",
    val paramType: String = ""
)
