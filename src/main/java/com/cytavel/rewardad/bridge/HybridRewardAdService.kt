/*
 * Registers a hybrid service named rewardAd that exposes loadRewardTaskAd to JS calls. It logs its
 * own creation and destruction, and on destroy it releases whatever reward task it holds.
 */
package com.cytavel.rewardad.bridge

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.dalbelio.hybrid.host.HybridHost
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.cytavel.rewardad.ext.printLog
import com.cytavel.rewardad.presenter.IRewardTask

/**
 * 激励广告 HybridService
 */
@HybridService(name = "rewardAd")
class HybridRewardAdService : BaseHybridService() {

  private var rewardTask: IRewardTask? = null

  override fun onCreate(hybridHost: HybridHost?) {
    super.onCreate(hybridHost)
    "HybridRewardAdService >> onCreate".printLog()
  }

  @HybridMethod
  fun loadRewardTaskAd(jsCallProto: JsCallProto) {
  }

  override fun onDestroy() {
    super.onDestroy()
    "HybridRewardAdService >> onDestroy".printLog()
    // The field is cleared after release, so a second onDestroy finds null and does not release
    // the same task again.
    rewardTask?.release()
    rewardTask = null
  }

}
