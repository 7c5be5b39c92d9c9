package com.cytavel.advertbundle.operationdialog.basedialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.ubt.UbtPage

/**
 * An operation dialog: show(callBack) loads its content, and on success the caller takes the
 * dialog built from it (getActionDialog, or createActionDialog to show it on another context).
 */
abstract class OperationDialog(protected val context: Context) {
    @JvmField
    protected var page: UbtPage? = null
    @JvmField
    protected var extras: Bundle? = null
    @JvmField
    protected var bikeType = -1
    @JvmField
    protected var tag: String? = null
    @JvmField
    protected var priority = 0
    @JvmField
    protected var contentModel: MsgContentModel? = null

    /** The dialog last built by getActionDialog, null before. */
    var currentDialog: Dialog? = null
        protected set

    fun setPage(page: UbtPage?) { this.page = page }

    fun setExtras(extras: Bundle?) { this.extras = extras }

    fun setBikeType(bikeType: Int) { this.bikeType = bikeType }

    fun setTag(tag: String?) { this.tag = tag }

    fun setPriority(priority: Int) { this.priority = priority }

    fun setIsAlarm(contentModel: MsgContentModel?) { this.contentModel = contentModel }

    /** Loads the content; the callback gets this dialog when there is something to show. */
    abstract fun show(callBack: LoadDialogCallBack)

    /** True once show has loaded content to build the dialog from. */
    protected abstract fun isLoaded(): Boolean

    /** Builds the dialog from the loaded content. */
    protected abstract fun buildDialog(context: Context): Dialog

    fun getActionDialog(): Dialog? {
        if (!isLoaded()) return null
        return currentDialog ?: buildDialog(context).also { currentDialog = it }
    }

    fun createActionDialog(): ActionBaseDialog? {
        if (!isLoaded()) return null
        return ActionBaseDialog { buildDialog(it).also { dialog -> currentDialog = dialog } }
    }
}
