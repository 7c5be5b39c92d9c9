package com.cytavel.rewardad.configs.module

/**
 * Result of initialising one ad SDK module.
 */
interface IModuleInitCallback {
    fun onSuccess()
    fun onFailed(code: Int, msg: String)
}
