package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket

import android.app.Dialog
import android.content.Context
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.LoadDialogCallBack
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.NewPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.await
import kotlinx.coroutines.launch

/** The red packet dialog: loads its page content from the marketing gateway and shows it. */
class FallRedPacketOperationDialog(context: Context, private val dialogType: AdvertDialogTypeEnum) :
    OperationDialog(context) {

    private var content: NewPageContentBean? = null

    override fun show(callBack: LoadDialogCallBack) {
        val extras = extras
        val request = FallRedPacketRequest(
            dialogType.name, page?.getPageId(), extras?.getString("visit"), extras?.getString("scene"),
            bikeType, tag, extras?.getSerializable("businessInfo") as? Map<*, *>
        )
        CoroutineSupport().launch {
            val result = AdvertNetClient.getMarketingService(AdRequestService::class.java)
                .loadFallRedPacket(request).await()
            val data = result.data
            if (result.isSuccess && data != null) {
                content = data
                currentDialog = null
                callBack.onLoadSuccess(this@FallRedPacketOperationDialog)
            } else {
                callBack.onLoadFailed(result.code, result.msg)
            }
        }
    }

    override fun isLoaded() = content != null

    override fun buildDialog(context: Context): Dialog = NewRedPacketDialog(context, content!!)
}
