/*
 * Unchecked exception carrying an optional error code and message, both null until set.
 */
package th.ac.pelnevex.mobile.httpmanager.exception

class ErrorDetailException : RuntimeException() {
    var errorCode: String? = null
    var errorMessage: String? = null
}
