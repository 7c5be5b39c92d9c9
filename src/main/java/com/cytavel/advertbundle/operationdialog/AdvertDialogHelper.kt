/*
 * Builds and shows operation dialogs from a Builder's settings. Builder collects context, dialog
 * type, priority, bike type, tag, extras and page. build wraps it in a helper that keeps a
 * reference to the builder, so later builder changes still reach the show methods. Both show
 * methods ask AdvertDialogFactory for a dialog, copy the same settings onto it and show it with
 * the caller's callback; only the factory method differs.
 */
package com.cytavel.advertbundle.operationdialog

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.AdvertDialogFactory
import com.cytavel.advertbundle.ubt.UbtPage

/**
 * 业务弹窗辅助类
 */
class AdvertDialogHelper(var builder: Builder) {
    /**
     * Copied from Builder.priority when the helper is created; can be changed on the helper.
     */
    var priority = builder.priority
    /**
     * Optional message passed to setIsAlarm on each shown dialog; set it before calling a show
     * method.
     */
    var contentModel: MsgContentModel? = null


    fun showDialog(callBack: LoadDialogCallBack) {
        // Fall red packet path; priority comes from the helper, not from the builder.
        AdvertDialogFactory.getFallRedPacketDialog(builder.context,
            builder.dialogType)
            .apply {
                setPage(builder.page)
                setExtras(builder.extras)
                setBikeType(builder.bikeType)
                setTag(builder.tag)
                setPriority(priority)
                setIsAlarm(contentModel)
            }
            .show(callBack)
    }

    fun showBlockDialog(callBack: LoadDialogCallBack) {
        // Block dialog path, configured the same way as showDialog.
        AdvertDialogFactory.getBlockDialog(builder.context, builder.dialogType)
            .apply {
                setPage(builder.page)
                setExtras(builder.extras)
                setBikeType(builder.bikeType)
                setTag(builder.tag)
                setPriority(priority)
                setIsAlarm(contentModel)
            }
            .show(callBack)
    }

    class Builder(
        var context: Context,
        dialogTypeEnum: AdvertDialogTypeEnum
    ) {
        var dialogType: AdvertDialogTypeEnum = dialogTypeEnum
        var priority: Int = 0
        var bikeType: Int = -1
        /**
         * Stored only; neither show method reads businessType.
         */
        var businessType: String = ""
        var tag: String? = null
        var extras: Bundle? = null
        var page: UbtPage? = null

        /**
         * Sets priority, bike type and business type in one call.
         */
        constructor(
            context: Context,
            dialogTypeEnum: AdvertDialogTypeEnum,
            priority: Int,
            bikeType: Int,
            businessType: String
        ) : this(context, dialogTypeEnum) {
            this.priority = priority
            this.bikeType = bikeType
            this.businessType = businessType
        }

        fun withExtras(extras: Bundle?): Builder {
            this.extras = extras
            return this
        }

        fun withPage(page: UbtPage): Builder {
            this.page = page
            return this
        }


        /**
         * Calling this after build no longer changes the helper's priority, which was copied when
         * the helper was created.
         */
        fun withPriority(priority: Int): Builder {
            this.priority = priority
            return this
        }

        fun withTag(tag: String?): Builder {
            this.tag = tag
            return this
        }

        fun withBikeType(bikeType: Int): Builder {
            this.bikeType = bikeType
            return this
        }

        fun build(): AdvertDialogHelper {
            return AdvertDialogHelper(this)
        }
    }
}
