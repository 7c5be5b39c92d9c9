/*
 * Describes what a countdown listener receives: an event code plus the current template's root
 * data and scope data as maps. The nested implementation passes the given code through and reads
 * both maps from a Template.
 */
package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.template.Template

/**
 * for [IOnCubeCountDownListener]
 */
interface ICountDownResultAdapter {

    /**
     * @return 事件类型: 倒计时
     */
    fun getCode(): Int

    /**
     * @return 当前营销对应的模板数据
     */
    fun getTemplateData(): Map<String, Any>?

    /**
     * @return 当前营销同scope数据
     */
    fun getScopeData(): Map<String, Any>?

    companion object {
        const val CODE_NONE = 0x0
        const val CODE_COUNT_DOWN = 0xbb9
    }

    class CountDownResultAdapterImpl(private val template: Template, private val code: Int) : ICountDownResultAdapter {

        override fun getCode(): Int = code

        /**
         * The cast is unchecked: a value that is not a map yields null, but any map passes, even
         * one whose keys are not strings, and can fail later on access.
         */
        @Suppress("UNCHECKED_CAST")
        override fun getTemplateData(): Map<String, Any>? = template.rootData?.data as? Map<String, Any>

        @Suppress("UNCHECKED_CAST")
        override fun getScopeData(): Map<String, Any>? = template.scopeData?.data as? Map<String, Any>
    }
}
