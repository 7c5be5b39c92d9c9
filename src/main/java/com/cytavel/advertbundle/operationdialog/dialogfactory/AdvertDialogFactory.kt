package com.cytavel.advertbundle.operationdialog.dialogfactory

import android.content.Context
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.FallRedPacketOperationDialog

/** Makes the operation dialog of each dialog type; both red packet types load the same page content. */
object AdvertDialogFactory {
    fun getFallRedPacketDialog(context: Context, type: AdvertDialogTypeEnum): OperationDialog =
        FallRedPacketOperationDialog(context, type)

    /** The dialog a blocking advert preloads before its page goes on. */
    fun getBlockDialog(context: Context, type: AdvertDialogTypeEnum): OperationDialog =
        FallRedPacketOperationDialog(context, type)
}
