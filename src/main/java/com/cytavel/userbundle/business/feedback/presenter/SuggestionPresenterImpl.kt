package com.cytavel.userbundle.business.feedback.presenter

import android.content.Context
import android.util.Base64
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.feedback.model.FeedBackService
import com.cytavel.userbundle.business.feedback.model.api.FeedBackImageUploadRequest
import com.cytavel.userbundle.business.feedback.model.api.FeedBackNewRequest
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Holds the chosen business and labels of the feedback page; on submit it uploads the pictures,
 * then sends the text, labels and picture urls, and closes the page once the server takes them.
 */
class SuggestionPresenterImpl(context: Context, private val view: SuggestionPresenter.View) :
    AbstractMustLoginPresenter(context, view), SuggestionPresenter {

    private var businessType = 0
    private val selectedLabels = LinkedHashSet<String>()

    override fun initData(businessType: Int, businessName: String, labels: List<String>?, imagePath: String?) {
        updateBusiness(businessType, businessName, labels)
        imagePath?.takeIf { it.isNotEmpty() }?.let { view.addImage(it) }
    }

    override fun changeBusiness() {
        view.startSelectBusiness(businessType)
    }

    override fun updateBusiness(businessType: Int, businessName: String, labels: List<String>?) {
        this.businessType = businessType
        selectedLabels.clear()
        view.setBusinessName(businessName)
        view.showLabels(labels ?: emptyList())
    }

    override fun selectLabel(label: String, selected: Boolean) {
        if (selected) selectedLabels.add(label) else selectedLabels.remove(label)
    }

    override fun submit(content: String, imagePaths: List<String>) {
        view.showLoading()
        coroutine.launch {
            val service = UserNetClient.createPlatformService(FeedBackService::class.java)
            val urls = ArrayList<String>()
            for (path in imagePaths) {
                val file = withContext(Dispatchers.IO) { Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP) }
                val uploaded = service.uploadImage(FeedBackImageUploadRequest(file)).await(this@SuggestionPresenterImpl)
                val result = uploaded.data
                if (!uploaded.isSuccess || result == null) {
                    view.hideLoading()
                    return@launch
                }
                urls.add(result.url)
            }
            val request = FeedBackNewRequest().also {
                it.businessType = businessType
                it.contentTag = selectedLabels.joinToString(",")
                it.content = content
                it.imageUrls = urls
            }
            val response = service.submit(request).await(this@SuggestionPresenterImpl)
            view.hideLoading()
            if (response.isSuccess) {
                view.onFinishRequested()
            }
        }
    }
}
