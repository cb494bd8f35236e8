/*
 * Unchecked exception that wraps a server error as an ExceptionResponse, either parsed by Gson
 * from raw JSON text or passed in ready-made.
 */
package th.ac.pelnevex.mobile.httpmanager.exception

import com.google.gson.Gson

import th.ac.pelnevex.mobile.httpmanager.response.ExceptionResponse

class ResponseErrorException : RuntimeException {
    private var responseBody: String? = null
    var response : ExceptionResponse? = null


    constructor() : super()

    constructor(responseBody: String) : this() {
        this.responseBody = responseBody
        val gson = Gson()
        this.response = gson.fromJson(this.responseBody, ExceptionResponse::class.java)
    }

    constructor(content: ExceptionResponse): this(){
        this.response = content
    }

    /**
     * Yields false when response is null, since the null-safe call gives null.
     */
    val isResultCode42202: Boolean get() = "42202" == response?.resultCode

}
