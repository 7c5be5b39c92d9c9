package com.cytavel.middle.securitycenter.horizontal.present

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.middle.securitycenter.horizontal.model.OcrModelConfig
import com.cytavel.middle.securitycenter.horizontal.model.OcrParseParam

/**
 * The landscape vehicle video verification: the page's request is applied, a video is filmed
 * (request code 1002 brings its path back), uploaded and checked; the view is told each status
 * (0 intro, 1 filmed, 2 uploading, 3 upload failed, 4 check failed) and the check's result.
 */
interface OcrPresenter : BasePresenter {

    fun applyParseParam(param: OcrParseParam?)

    fun buildModelConfig(): OcrModelConfig

    fun loadNetConfig()

    fun goCapture()

    fun goTakeVideo()

    fun onActivityResult(requestCode: Int, data: Intent?)

    fun confirm()

    fun confirmVideo()

    fun cancel()

    fun reset()

    interface View : BaseView, ErrorMessageView, LoadingView {

        fun showModelConfig(ocrModelConfig: OcrModelConfig)

        fun setViewState(status: Int)

        fun showVideoPath(path: String)

        fun showVideoUploaded(url: String)

        fun showCheckFailed(code: String?, message: String?)
    }
}
