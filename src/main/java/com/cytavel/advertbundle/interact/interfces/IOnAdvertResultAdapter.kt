package com.cytavel.advertbundle.interact.interfces

/**
 * 弹窗交互结果
 */
interface IOnAdvertResultAdapter {

    fun isSuccess(): Boolean
}
