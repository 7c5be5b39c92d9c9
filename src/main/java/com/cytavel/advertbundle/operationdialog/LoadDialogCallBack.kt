package com.cytavel.advertbundle.operationdialog

import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog

/** Result of loading an operation dialog: the loaded dialog, or the failure code and message. */
interface LoadDialogCallBack {
    fun onLoadSuccess(operationDialog: OperationDialog)

    fun onLoadFailed(code: Int, message: String?)
}
