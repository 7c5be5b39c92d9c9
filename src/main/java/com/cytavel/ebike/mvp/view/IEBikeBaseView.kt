/*
 * Merges the base, loading, message and error-message view contracts into one view type. finish,
 * isFinishing and both setResult overloads match Activity's own signatures, so an Activity
 * subclass satisfies them without extra code.
 */
package com.cytavel.ebike.mvp.view

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

interface IEBikeBaseView: BaseView, LoadingView, MessageView, ErrorMessageView {
    override fun finish()

    override fun hideLoading()

    override fun isFinishing(): Boolean

    override fun setResult(resultCode: Int)

    override fun setResult(resultCode: Int, data: Intent?)

    override fun showError(msg: String?)

    override fun showLoading()

    override fun showMessage(msg: String?)
}
