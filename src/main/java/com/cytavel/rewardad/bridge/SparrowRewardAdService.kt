/*
 * Registers a Sparrow gateway service named rewardAd whose loadRewardTaskAd method takes a service
 * entity. Results go back through the entity's callback as a map holding a numeric code and a
 * message.
 */
package com.cytavel.rewardad.bridge

import android.app.Activity

import com.cytavel.rewardad.presenter.IRewardTask
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

import java.util.WeakHashMap

/**
 * 激励广告 SparrowService
 */
@SparrowService("rewardAd")
class SparrowRewardAdService : BaseSparrowService() {

  /**
   * WeakHashMap holds its Activity keys weakly, so an entry can vanish once its activity is
   * garbage collected, without any explicit removal.
   */
  private val loaderMap = WeakHashMap<Activity, IRewardTask>()

  @SparrowMethod("loadRewardTaskAd")
  fun loadRewardTaskAd(serviceEntity: ServiceEntity) {
  }

  private fun doCallbackSuccess(entity: ServiceEntity) {
    // Code 0 with message "success" marks success.
    doCallback(entity, 0, "success")
  }

  private fun doCallback(entity: ServiceEntity, code: Int, msg: String?) {
    // A null msg is sent as an empty string, so "message" is always present.
    val data = hashMapOf<String, Any>("code" to code, "message" to (msg ?: ""))
    entity.callback.onCallback(data)
  }
}
