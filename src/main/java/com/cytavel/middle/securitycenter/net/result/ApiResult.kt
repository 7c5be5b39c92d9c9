package com.cytavel.middle.securitycenter.net.result

import com.cytavel.networking.http.core.HiResponse

/**
 * A security-center answer as the view models branch on it: data, an expired login, or any other
 * failure with the server's (or the local failure's) code and message.
 */
sealed class ApiResult<out T>(val code: Int?, val msg: String?) {
    class Success<out T>(val data: T?, code: Int?, msg: String?) : ApiResult<T>(code, msg)

    class TokenError(code: Int?, msg: String?) : ApiResult<Nothing>(code, msg)

    class Error(code: Int?, msg: String?) : ApiResult<Nothing>(code, msg)

    companion object {
        fun <T> result(response: HiResponse<T>): ApiResult<T> = when {
            response.isSuccess -> Success(response.data, response.code, response.msg)
            response.isTokenError -> TokenError(response.code, response.msg)
            else -> Error(response.code, response.msg)
        }
    }
}
