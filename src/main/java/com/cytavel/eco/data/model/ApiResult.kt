package com.cytavel.eco.data.model

import com.cytavel.networking.http.core.HiResponse

/**
 * The outcome of an eco request as its view models branch on it: data, a server error, an
 * expired login or a thrown exception.
 */
abstract class ApiResult<out T> {
    class Success<out T>(val data: T?) : ApiResult<T>()

    class Error(val code: Int?, val msg: String?) : ApiResult<Nothing>()

    class TokenError(val code: Int?, val msg: String?) : ApiResult<Nothing>()

    class Exception(val throwable: Throwable?) : ApiResult<Nothing>()

    companion object {
        /** A gateway answer as its view model branches on it. */
        fun <T> result(response: HiResponse<T>): ApiResult<T> = when {
            response.isSuccess -> Success(response.data)
            response.isTokenError -> TokenError(response.code, response.msg)
            else -> Error(response.code, response.msg)
        }
    }
}
