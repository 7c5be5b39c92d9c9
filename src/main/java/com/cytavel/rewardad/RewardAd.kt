/*
 * Serves as the module's entry point, creating ad loaders and reward tasks from their concrete
 * implementations and storing the SDK options.
 */
package com.cytavel.rewardad

import android.app.Activity
import android.content.Context

import com.cytavel.rewardad.configs.RewardOptions
import com.cytavel.rewardad.configs.SDKConfig
import com.cytavel.rewardad.loader.IRewardVideoAdLoader
import com.cytavel.rewardad.loader.RewardVideoAdLoaderImpl
import com.cytavel.rewardad.presenter.IRewardTask
import com.cytavel.rewardad.presenter.RewardTaskImpl

object RewardAd {

  fun createRewardVideoAdLoader(context: Context, slot: AdSlot): IRewardVideoAdLoader {
    return RewardVideoAdLoaderImpl(context, slot)
  }

  fun createRewardTask(context: Activity): IRewardTask {
    return RewardTaskImpl(context)
  }

  /**
   * SDK 初始化一些配置
   */
  fun initialize(context: Context, options: RewardOptions) {
    // Stores the options in the shared SDKConfig object, so calling this again replaces the
    // earlier options.
    SDKConfig.options = options
  }
}
