/*
 * Presenter base for screens that work without login. It keeps the context to resolve string
 * resources and decides login state from the stored user token.
 */
package com.cytavel.ebike.mvp.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.ebike.mvp.IEBikeBase
import com.cytavel.ebike.mvp.view.IEBikeBaseView

abstract class EBikeBasePresenterUnLogin<T>(mContext: Context, ieBikeBaseView: IEBikeBaseView?) : AbstractPresenter(mContext, ieBikeBaseView), IEBikeBase {

    var context: Context

    init {
        this.context = mContext
    }

    /**
     * 判断当前用户是否登录
     *
     * @return 是否登录的标识
     */
    override fun isLogin(): Boolean {
        // A null or empty token counts as logged out.
        return !TextUtils.isEmpty(DBAccessor.getInstance().userDBAccessor.userToken)
    }

    override fun getString(resid: Int): String {
        // Resolves the resource through the context that was passed in at construction.
        return context.getString(resid)
    }
}
