/*
 * Sorts VIP privileges into opened and unopened lists for the view. The list comes from the
 * "properties" entry of the passed Bundle when present, and is otherwise fetched from the network.
 * splitProperties is the single route to the view for both sources, and properties keeps the list
 * last used. Network work runs in the inherited coroutine scope.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.await
import com.cytavel.userbundle.business.vip.refactory.api.VipService
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

class VipRightPresenterImp(context: Context, val view: VipRightPresenter.View, val arguments: Bundle?) : AbstractPresenter(context, view), VipRightPresenter {
    /**
     * This is null when the Bundle, its "level" entity or that entity's currentLevel is missing.
     */
    var levelGuid: String? = arguments?.getParcelable<UserLevelEntity>("level")?.currentLevel?.guid
    var properties: ArrayList<PropertyEntity>? = null

    override fun loadProperties() {
        properties = arguments?.getParcelableArrayList("properties")
        if (properties != null) {
            splitProperties(properties!!)
        } else {
            loadDataFromNet()
        }
    }

    /**
     * Only enabled entries are kept: locked ones go to unopened, unlocked ones to opened, and
     * disabled ones are dropped. For example, enabled+locked, enabled+unlocked and disabled
     * entries yield one unopened entry and one opened entry. Both lists are always passed to the
     * view, even when empty, with unopened first.
     */
    private fun splitProperties(properties: ArrayList<PropertyEntity>) {
        val openedProperty = arrayListOf<PropertyEntity>()
        val unopenedProperty = arrayListOf<PropertyEntity>()
        properties.forEach {
            if (it.isEnableProperty) {
                if (it.isLock) {
                    unopenedProperty.add(it)
                } else {
                    openedProperty.add(it)
                }
            }
        }
        view.showUnopenedProperties(unopenedProperty)
        view.showOpenedProperties(openedProperty)
    }

    private fun loadDataFromNet() {
        coroutine.launch {
            val service = UserNetClient.createPlatformService(VipService::class.java)
            val response = service.getUserProperty(UserPropertyRequest()).await()
            // On a failed response nothing is shown and no error is reported.
            if (response.isSuccess()) {
                try {
                    // If data is null or not an ArrayList, the cast throws. The exception is
                    // caught and printed, properties stays unchanged, and the view is not updated.
                    val newProperties = response.data as ArrayList<PropertyEntity>
                    properties = newProperties
                    properties?.let {
                        splitProperties(it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
