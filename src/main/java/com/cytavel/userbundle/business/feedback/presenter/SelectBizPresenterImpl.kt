/*
 * Fetches feedback business types in a coroutine and passes them to the view, flagging the entry
 * for the requested type as selected.
 */
package com.cytavel.userbundle.business.feedback.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.feedback.model.FeedBackService
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessRequest
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

class SelectBizPresenterImpl(context: Context, view: SelectBizPresenter.View) : AbstractMustLoginPresenter(context, view), SelectBizPresenter {

    var view: SelectBizPresenter.View = view

    override fun loadBizList(type: Int) {
        fetchBusinesses(type)
    }

    private fun fetchBusinesses(type: Int) {
        coroutine.launch {
            val service = UserNetClient.createPlatformService(FeedBackService::class.java)
            val request = GetBusinessRequest()
            val response = service.getBusiness(request).await(this@SelectBizPresenterImpl)
            // On an unsuccessful response nothing reaches the view.
            if (response.isSuccess) {
                // mark the entry matching the given type as selected
                response.data?.map {
                    // Entries are changed in place; e.g. with type 2 every entry of type 2 is
                    // flagged, others keep their select value.
                    if (it.type == type) {
                        it.select = true
                    }
                    it
                }?.let {
                    // Skipped when data is null; the view gets a mutable copy.
                    view.showBizList(it.toMutableList())
                }
            }
        }
    }

}
