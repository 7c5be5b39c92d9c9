/*
 * Login-required counterpart of EasyApiRequest. buildEasyCommand wraps buildCmd with a callback
 * that sends data to onSuccess or onResult. Not-login, cancel and failure events go first to the
 * request's own handler, then to the presenter, then to the base class's default. Unlike
 * EasyApiRequest, the returned EasyCommand carries no callback.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import org.codehaus.jackson.annotate.JsonIgnore

abstract class EasyMustLoginApiRequest<Result>(action: String, apiUrl: String) : MustLoginApiRequest<Result>(action, apiUrl) {

    /**
     * 配置请求的回调集合
     * 注意，这里标记了 [JsonIgnore] 注解，默认是不会序列化
     */
    @JsonIgnore
    var callback = EasyCallback<Result>()

    fun buildEasyCommand(context: Context, presenter: AbstractMustLoginPresenter?): EasyCommand {
        val command = buildCmd(context, callback.isCheckData, object : EasyMustLoginApiCallback<Result>(context) {
            override fun onApiSuccess(data: Result?) {
                // When isCheckData is true, null data throws at the non-null assertion instead of
                // reaching onSuccess.
                if (callback.isCheckData) {
                    callback.onSuccess?.invoke(data!!)
                } else {
                    callback.onResult?.invoke(data)
                }
            }

            override fun notLoginOrTokenInvalidError() {
                // A set onNotLogin returns Unit and stops the chain, so the default error message,
                // logout and jump to the login screen are all skipped.
                callback.onNotLogin?.invoke().takeIf {
                    it != null
                } ?: presenter?.notLoginOrTokenInvalidError().takeIf {
                    it != null
                } ?: super.notLoginOrTokenInvalidError()
            }

            override fun onCanceled() {
                callback.onCancel?.invoke().takeIf {
                    it != null
                } ?: presenter?.onCanceled().takeIf {
                    it != null
                } ?: super.onCanceled()
            }

            override fun onFailed(errCode: Int, msg: String?) {
                // As with cancel, a non-null result from onFailure or the presenter prevents the
                // default hide-loading and message display.
                callback.onFailure?.invoke(errCode, msg).takeIf {
                    it != null
                } ?: presenter?.onFailed(errCode, msg).takeIf {
                    it != null
                } ?: super.onFailed(errCode, msg)
            }

            override fun isDestroy(): Boolean {
                // If the presenter, the bound callback and a FragmentActivity context give no
                // lifecycle, this returns false and events are still handled.
                val lifecycle = presenter?.lifecycleOwner?.lifecycle ?: callback.lifecycle ?: (context as? FragmentActivity)?.lifecycle
                return lifecycle?.currentState === Lifecycle.State.DESTROYED
            }
        })
        // Because no callback is passed, executeWithCallback on this command only starts it;
        // sendMustLoginRequest fires onStart itself.
        return EasyCommand(command)
    }
}
