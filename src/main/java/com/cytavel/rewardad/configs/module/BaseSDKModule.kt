package com.cytavel.rewardad.configs.module

/**
 * One ad SDK the reward ads can load from; each module names its SDK type.
 */
abstract class BaseSDKModule {
    abstract fun getSdkType(): SDKType
}
