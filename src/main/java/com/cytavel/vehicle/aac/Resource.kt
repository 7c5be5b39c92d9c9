package com.cytavel.vehicle.aac

/**
 * Class to manage data
 * used to hold something with a loading status
 */
abstract class Resource<T> private constructor(val data: T? = null, val status: Status, val code: Int?, val message: String?) {
    /**
     * The private constructor limits subclasses to the nested ones, so status always matches the
     * subclass.
     */
    enum class Status { LOADING, SUCCESS, ERROR }

    class Loading<T>(data: T? = null, code: Int? = null, message: String? = null) :
        Resource<T>(data, Status.LOADING, code, message)

    class Success<T>(data: T? = null, code: Int? = null, message: String? = null) :
        Resource<T>(data, Status.SUCCESS, code, message)

    /**
     * Unlike the others, code has no default here, so every Error must supply one, even if null.
     */
    class Error<T>(data: T? = null, code: Int?, message: String? = null) :
        Resource<T>(data, Status.ERROR, code, message)


    companion object {

        fun <T> loading(data: T? = null, msg: String? = null) = Loading(data, message = msg)

        /**
         * Success defaults code to 0, while loading and error leave it null.
         */
        fun <T> success(data: T? = null, code: Int? = 0, msg: String? = null) = Success(data, code, msg)

        fun <T> error(data: T? = null, code: Int? = null, msg: String? = null) = Error(data, code, msg)

        /**
         * The names the hitch and express view models build a Resource by. The code may be given as code or
         * errorCode (errorCode first), the message as msg, message, errorMsg or toastMsg (toastMsg first, msg last).
         */
        fun <T> newLoading(data: T? = null) = loading(data)

        fun <T> newSuccess(
            data: T? = null, code: Int? = 0, msg: String? = null, errorCode: Int? = code,
            message: String? = msg, errorMsg: String? = message, toastMsg: String? = errorMsg
        ) = success(data, errorCode, toastMsg)

        fun <T> newError(
            data: T? = null, code: Int? = null, msg: String? = null, errorCode: Int? = code,
            message: String? = msg, errorMsg: String? = message
        ) = error(data, errorCode, errorMsg)

    }
}
