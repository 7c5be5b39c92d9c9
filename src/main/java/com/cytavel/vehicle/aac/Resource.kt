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

        /** The new* forms take the callers' other names: errorCode and what are the code, errorMsg and toastMsg the message. */
        fun <T> newLoading(data: T? = null): Resource<T> = Loading(data)

        fun <T> newSuccess(data: T? = null, code: Int? = 0, msg: String? = null, errorCode: Int? = code, toastMsg: String? = msg): Resource<T> =
            Success(data, errorCode, toastMsg)

        fun <T> newError(data: T? = null, code: Int? = null, msg: String? = null, errorCode: Int? = code, errorMsg: String? = msg,
                         message: String? = errorMsg, what: Int? = errorCode): Resource<T> = Error(data, what, message)

    }
}
