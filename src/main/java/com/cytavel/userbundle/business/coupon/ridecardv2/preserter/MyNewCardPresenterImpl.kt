/*
 * Loads the card tabs and the bottom buttons for the view. Each is one network request on the IO
 * dispatcher, and its result is handed to the view on the main thread. Both methods launch on the
 * inherited coroutine and keep no state, so they can be called in any order. Failures never reach
 * the view as errors: tabs fall back to one default tab, and buttons fall back to an empty list.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.preserter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.coupon.mycoupon.model.api.NewCACBottomButtonRequest
import com.cytavel.userbundle.business.coupon.ridecardv2.model.CardTabItem
import com.cytavel.userbundle.business.coupon.ridecardv2.net.NewCardService
import com.cytavel.userbundle.business.coupon.ridecardv2.net.req.NewCardTabsRequest
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyNewCardPresenterImpl(context: Context, val view: MyNewCardPresenter.View) :
    AbstractPresenter(context, view), MyNewCardPresenter {

    // Fallback tab shown when the tab list cannot be loaded
    private val allTab = CardTabItem("全部", 100)

    override fun loadNewCardTabs() {
        // The request and its await run off the main thread on Dispatchers.IO.
        coroutine.launch(Dispatchers.IO) {
            try {
                val response = UserNetClient.createPlatformService(NewCardService::class.java)
                    .getNewCardTabs(NewCardTabsRequest())
                    .await()
                // View calls are made only after switching back to Dispatchers.Main.
                withContext(Dispatchers.Main) {
                    // A successful reply with null data still gets the fallback, so the view
                    // always receives at least one tab.
                    if (response.isSuccess && response.data != null) {
                        view.setNewCardTabs(response.data!!)
                    } else {
                        view.setNewCardTabs(arrayListOf(allTab))
                    }
                }
            } catch (e: Exception) {
                // A thrown exception gives the same single-tab list as a failed reply.
                withContext(Dispatchers.Main) {
                    view.setNewCardTabs(arrayListOf(allTab))
                }
            }
        }
    }

    override fun loadBottomButtons() {
        coroutine.launch(Dispatchers.IO) {
            try {
                val response = UserNetClient.createPlatformService(NewCardService::class.java)
                    .getBottomButtons(NewCACBottomButtonRequest())
                    .await()
                withContext(Dispatchers.Main) {
                    // Unlike tabs, a successful reply passes data through unchecked, and the
                    // failure paths give an empty list rather than a default entry.
                    if (response.isSuccess) {
                        view.initBottomButtons(response.data)
                    } else {
                        view.initBottomButtons(ArrayList())
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    view.initBottomButtons(ArrayList())
                }
            }
        }
    }
}
