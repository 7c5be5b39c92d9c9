package com.rentatix.sinan.engine

/** The outcome of preparing a template that did not end in a view: a code and its message. */
class TemplatePrepareResult(val code: Int, val message: String?) {

    constructor(e: SNException) : this(e.getCode(), e.getMsg())

    companion object {
        @JvmStatic
        fun fromException(e: Exception) = TemplatePrepareResult(-100, e.message ?: "unknow error")
    }
}
