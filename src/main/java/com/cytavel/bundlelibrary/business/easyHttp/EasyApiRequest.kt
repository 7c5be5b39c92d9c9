/*
 * Base request that turns its EasyCallback into a runnable command. buildEasyCommand wraps
 * buildCmd with an anonymous callback. That callback sends data to onSuccess or onResult. Cancel
 * and failure go first to the request's own handler, then to the presenter, then to the default UI
 * handling. The lambdas read the callback property each time they run, so they use whatever
 * EasyCallback the request holds at that moment.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.corebundle.net.model.api.ApiRequest
import org.codehaus.jackson.annotate.JsonIgnore

abstract class EasyApiRequest<Result>(action: String, apiUrl: String) : ApiRequest<Result>(action, apiUrl) {

    /**
     * 配置请求的回调集合
     * 注意，这里标记了 [JsonIgnore] 注解，默认是不会序列化
     */
    @JsonIgnore
    var callback = EasyCallback<Result>()

    fun buildEasyCommand(context: Context, presenter: AbstractPresenter?): EasyCommand {
        val command = buildCmd(context, callback.isCheckData, object : EasyApiCallback<Result>(context) {
            override fun onSuccess(data: Result) {
                // isCheckData is also passed to buildCmd. When it is true, the data is asserted
                // non-null, so a null result throws here instead of reaching onSuccess.
                if (callback.isCheckData) {
                    callback.onSuccess?.invoke(data!!)
                } else {
                    callback.onResult?.invoke(data)
                }
            }

            override fun onCanceled() {
                // Each step runs only if the one before it is absent or yields null. A set
                // onCancel returns Unit, which is non-null, so the presenter and default handling
                // are skipped.
                callback.onCancel?.invoke().takeIf {
                    it != null
                } ?: presenter?.onCanceled().takeIf {
                    it != null
                } ?: super.onCanceled()
            }

            override fun onFailed(errCode: Int, msg: String?) {
                callback.onFailure?.invoke(errCode, msg).takeIf {
                    it != null
                } ?: presenter?.onFailed(errCode, msg).takeIf {
                    it != null
                } ?: super.onFailed(errCode, msg)
            }

            override fun isDestroy(): Boolean {
                // The first lifecycle found wins: the presenter's owner, then the bound one, then
                // a FragmentActivity context. If none is found, this returns false and the
                // handlers still run.
                val lifecycle = presenter?.lifecycleOwner?.lifecycle ?: callback.lifecycle ?: (context as? FragmentActivity)?.lifecycle
                return lifecycle?.currentState === Lifecycle.State.DESTROYED
            }
        })
        // The callback is kept here so that executeWithCallback can fire onStart before starting
        // the command.
        return EasyCommand(command, callback)
    }
}
