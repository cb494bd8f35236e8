/*
 * Unchecked exception with no message or fields, identified only by its type.
 */
package th.ac.pelnevex.mobile.httpmanager.exception

class UnknownResponseException: RuntimeException()
