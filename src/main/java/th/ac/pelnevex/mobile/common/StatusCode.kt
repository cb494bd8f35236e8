/*
 * Base type wrapping an integer status code, exposed as a Java field.
 */
package th.ac.pelnevex.mobile.common

open class StatusCode(@JvmField val type: Int)
