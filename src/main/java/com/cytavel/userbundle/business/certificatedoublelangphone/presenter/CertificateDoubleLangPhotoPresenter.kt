/*
 * Contract between a presenter that uploads two ID photos and its screen. The presenter takes the
 * two photo strings and a photo ID result. The View shows that result, reports when the upload
 * completes, and can set a result code with optional Intent data.
 */
package com.cytavel.userbundle.business.certificatedoublelangphone.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoIdResult

interface CertificateDoubleLangPhotoPresenter : BasePresenter {
    /**
     * 上传证件照
     */
    fun uploadIdPhotos(prosIdPhoto: String, consIdPhoto: String)

    fun onPhotoIdResult(photoIdResult: UserCertificatePhotoIdResult?)

    interface View : BaseView, LoadingView, MessageView, LoadingMessageView, ErrorMessageView {
        fun showPhotoIdResult(photoIdResult: UserCertificatePhotoIdResult?)

        fun onUploadComplete()

        // A supertype declares these overloads, so implementers must provide both setResult
        // variants.
        override fun setResult(resultCode: Int)

        override fun setResult(resultCode: Int, data: Intent?)

    }
}
