/*
 * Base presenter for screens that require login. It holds the context and a weak reference to a
 * view of type T.
 */
package com.cytavel.ebike.mvp.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.ebike.mvp.IEBikeBase
import com.cytavel.ebike.mvp.view.IEBikeBaseView
import java.lang.ref.WeakReference

abstract class EBikeBasePresenter<T>(mContext: Context, ieBikeBaseView: IEBikeBaseView?) : AbstractMustLoginPresenter(mContext, ieBikeBaseView), IEBikeBase {

    /**
     * Weak, so the presenter does not keep a destroyed view alive; get() may return null.
     */
    var viewRef: WeakReference<T>? = null

    val context: Context

    init {
        this.context = mContext
    }

    fun setView(view: T) {
        viewRef = WeakReference(view)
    }

    /**
     * Requires setView to have run first; otherwise viewRef is null and the !! throws.
     */
    fun clearView() {
        viewRef!!.clear()
    }

    /**
     * 判断当前用户是否登录
     *
     * @return 是否登录的标识
     */
    override fun isLogin(): Boolean {
        return !TextUtils.isEmpty(DBAccessor.getInstance().userDBAccessor.userToken)
    }
}
