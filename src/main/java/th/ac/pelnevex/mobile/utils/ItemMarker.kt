/*
 * Declares an empty interface, so implementing it adds no members.
 */
package th.ac.pelnevex.mobile.utils

interface ItemMarker
