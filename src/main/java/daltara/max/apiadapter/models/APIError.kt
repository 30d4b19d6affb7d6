/*
 * Holds an API error's status code and message; parseError returns one with statusCode 0 and null
 * message, whatever the response holds.
 */
package daltara.max.apiadapter.models

import retrofit2.Response

data class APIError(
    var statusCode: Int = 0,
    val message: String? = null
) {

    companion object {

        @JvmStatic
        fun parseError(response: Response<*>): APIError {
           return APIError()
        }
    }
}
