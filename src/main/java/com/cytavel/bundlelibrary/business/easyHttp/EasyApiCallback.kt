/*
 * Base API callback tied to an Android Context. Cancel and failure are handled only while
 * isDestroy reports false: they hide the loading indicator when the context is a LoadingView, and
 * failures also show the message. Success handling and the destroyed check are left to subclasses.
 */
package com.cytavel.bundlelibrary.business.easyHttp

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.util.SysUtils
import com.cytavel.corebundle.net.command.inter.ApiCallback

abstract class EasyApiCallback<Result>(val context: Context) : ApiCallback<Result> {

    /**
     * 如果页面没有销毁
     */
    private fun runIfNotDestroyed(function: () -> Unit) {
        if(!this.isDestroy()) {
            function()
        }
    }

    override fun onCanceled() {
        this.runIfNotDestroyed {
            if(context is LoadingView) context.hideLoading()
        }
    }

    override fun onFailed(errCode: Int, msg: String?) {
        this.runIfNotDestroyed {
            if(context is LoadingView) context.hideLoading()
            SysUtils.showMessage(context, msg)
        }
    }
}
