package com.cytavel.advertbundle.operationpos

import com.cytavel.advertbundle.operationpos.basepos.OperationPos

/** Result of loading an operation slot: the slot with its view, or the failure code and message. */
interface LoadCallBack {
    fun onLoadSuccess(operationPos: OperationPos)

    fun onLoadFailed(code: Int, message: String?)
}
