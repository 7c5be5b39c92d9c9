package com.cytavel.sparrow_invocation.configcenter

interface SparrowConfigCenterService {

    /**
     * Returns the value for code within moduleCode, or null when there is none.
     */
    fun getString(moduleCode: String, code: String): String?

    /**
     * 获取所有的内容，返回Map类型
     */
    fun allKeyValues(moduleCode: String): Map<String, String>
}
