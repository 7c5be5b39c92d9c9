/*
 * Fills the VIP detail screen with the user's current level and the next level they can reach. If
 * the launching intent carries a level under "level", it is shown at once and only the next level
 * is requested. Otherwise both levels are fetched from the network. Requests run in the
 * presenter's inherited coroutine scope, and results reach the view through showUserLevel,
 * showNextLevel or showError.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import android.app.Activity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.vip.refactory.api.VipService
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.NextReachLevelRequest
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

class VipDetailPresenterImp(val activity: Activity, val view: VipDetailPresenter.View) : AbstractPresenter(activity, view), VipDetailPresenter {
    override fun loadLevelFromIntent() {
        val levelEntity = activity.intent.extras?.getParcelable<UserLevelEntity>("level")
        if (levelEntity == null) {
            loadFromNet()
        } else {
            // Only the next level is requested here, because the current level already comes from
            // the intent.
            loadNextLevel()
            view.showUserLevel(levelEntity)
        }
    }

    private fun loadNextLevel() {
        coroutine.launch {
            val response = UserNetClient.createPlatformService(VipService::class.java).getNextReachLevel(NextReachLevelRequest()).await()
            if (response.isSuccess()) {
                view.showNextLevel(response.data)
            } else {
                view.showError(response.msg)
            }
        }
    }

    private fun loadFromNet() {
        coroutine.launch {
            val response1 = UserNetClient.createPlatformService(VipService::class.java).getUserLevel(UserLevelRequest()).await()
            // The second request starts only after the first completes. Both are awaited before
            // any view update, so nothing is shown until both return.
            val response2 = UserNetClient.createPlatformService(VipService::class.java).getNextReachLevel(NextReachLevelRequest()).await()
            if (response1.isSuccess()) {
                // A successful response with null data shows nothing and reports no error.
                response1.data?.let {
                    view.showUserLevel(it)
                }
            } else {
                view.showError(response1.msg)
            }
            // This is checked independently of response1, so one failure still lets the other
            // result show. If both fail, showError is called twice.
            if (response2.isSuccess()) {
                // ...更新下一等级界面
                view.showNextLevel(response2.data)
            } else {
                view.showError(response2.msg)
            }
        }
    }
}
