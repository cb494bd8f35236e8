/*
 * Stand-in for Firebase's instance id: one token made for this install, as Firebase would hand out.
 */
package com.google.firebase.iid

import java.util.UUID

class FirebaseInstanceId private constructor() {

    private val token: String = UUID.randomUUID().toString()

    fun getToken(): String? = token

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
