package com.cytavel.platform.scan.internal.publicity

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glideMock.Glide
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.internal.net.ScanNetClient
import com.cytavel.platform.scan.internal.publicity.api.model.PublicityEntity
import com.cytavel.platform.scan.internal.publicity.api.request.TopPublicityRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * The scan page's top publicity: the server's picture, shown once it comes and opening its jumpUrl
 * when tapped; hidden while there is none.
 */
class PublicityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val picture = ImageView(context)
    private var request: Disposable? = null

    init {
        visibility = GONE
        addView(picture, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        ScanNetClient.getService(ScanCodeService::class.java)
            .getTopPublicity(TopPublicityRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<PublicityEntity>() {
                override fun onSubscribe(d: Disposable) {
                    request = d
                }

                override fun onApiSuccess(response: HiResponse<PublicityEntity>) {
                    show(response.data)
                }
            })
    }

    private fun show(publicity: PublicityEntity?) {
        val picUrl = publicity?.picUrl
        if (picUrl.isNullOrEmpty()) {
            return
        }
        visibility = VISIBLE
        Glide.with(context).load(picUrl).into(picture)
        setOnClickListener {
            if (!publicity.jumpUrl.isNullOrEmpty()) {
                WebStarter.with(context).url(publicity.jumpUrl).start()
            }
        }
    }

    fun onDestroy() {
        request?.dispose()
        request = null
    }
}
