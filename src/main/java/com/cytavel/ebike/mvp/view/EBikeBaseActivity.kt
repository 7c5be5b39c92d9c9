/*
 * Base activity for MVP screens: onCreate builds the presenter and binds this activity to it as
 * its view, and onDestroy unbinds it. It also implements IEBikeBase. Shared-preference reads and
 * writes go through SPHandle. The login token is read from DBAccessor's user accessor.
 */
package com.cytavel.ebike.mvp.view

import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.ebike.mvp.IEBikeBase
import com.cytavel.ebike.mvp.presenter.EBikeBasePresenter
import com.cytavel.publicbundle.sp.SPHandle

abstract class EBikeBaseActivity<V, T: EBikeBasePresenter<V>>: BaseBackActivity(), IEBikeBase {

    var mPresenter: T? = null

    abstract fun createPresenter(): T?

    override fun getContentView(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is created and given its view before super.onCreate, so it already holds
        // the view while the superclass's onCreate runs. The cast to V is unchecked, so each
        // subclass must itself be a V.
        mPresenter = createPresenter()
        mPresenter?.setView(this as V)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.clearView()
    }

    override fun saveSPValue(key: String?, value: String?) {
        SPHandle.newInstance(this).putString(key, value)
    }

    override fun getSPValue(key: String?): String {
        return SPHandle.newInstance(this).getString(key)
    }

    override fun getToken(): String? {
        return DBAccessor.getInstance().userDBAccessor.userToken
    }

    override fun isLogin(): Boolean {
        // TextUtils.isEmpty treats null as empty, so this is true only for a non-null, non-empty
        // stored token.
        return !TextUtils.isEmpty(DBAccessor.getInstance().userDBAccessor.userToken)
    }

    override fun getEBikeColor(resid: Int): Int {
        return resources.getColor(resid)
    }

    override fun getEBikeString(resid: Int): String? {
        return getString(resid)
    }

}
