package com.cytavel.networking.http.core.callback

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.failure
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer of an Rx gateway call: success goes to onApiSuccess, a token error to
 * notLoginOrTokenInvalid and any other failure (an error included) to onApiFailed; by default the
 * last two are handed on to the callback when it takes them.
 */
abstract class ApiObserver<T> @JvmOverloads constructor(private val callback: ApiCallback? = null) :
    Observer<HiResponse<T>> {

    /** Does nothing; subclasses that call super first take the data in their override. */
    open fun onApiSuccess(data: T) {}

    /** The whole successful answer; hands its data on to onApiSuccess(data). */
    open fun onApiSuccess(response: HiResponse<T>) {
        onApiSuccess(response.data)
    }

    open fun onApiFailed(code: Int, msg: String?) {
        (callback as? ApiFailedCallback)?.onApiFailed(code, msg)
    }

    open fun notLoginOrTokenInvalid() {
        (callback as? NotLoginCallback)?.notLoginOrTokenInvalid()
    }

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(response: HiResponse<T>) {
        when {
            response.isSuccess -> onApiSuccess(response)
            response.isTokenError -> notLoginOrTokenInvalid()
            else -> onApiFailed(response.code, response.msg)
        }
    }

    override fun onError(e: Throwable) {
        val response = failure<T>(e)
        onApiFailed(response.code, response.msg)
    }

    override fun onComplete() {}
}
