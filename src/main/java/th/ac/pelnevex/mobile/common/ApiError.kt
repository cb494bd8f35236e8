/*
 * Shape of an API error: a result code plus description texts.
 */
package th.ac.pelnevex.mobile.common

abstract class ApiError{
    abstract var resultCode: Int
    abstract var resultDescription: String
    abstract var developerMessage: String
}
