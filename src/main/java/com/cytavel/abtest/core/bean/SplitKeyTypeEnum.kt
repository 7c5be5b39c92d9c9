package com.cytavel.abtest.core.bean

/** What an experiment splits its audience by; USER experiments change with the login. */
enum class SplitKeyTypeEnum(private val splitKeyTypeCode: String) {
    DEVICE("device"),
    USER("user");

    fun getSplitKeyTypeCode(): String = splitKeyTypeCode
}
