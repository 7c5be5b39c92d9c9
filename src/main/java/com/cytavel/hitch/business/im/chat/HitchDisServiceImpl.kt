package com.cytavel.hitch.business.im.chat

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.im.chat.model.api.HitchImRefuseOrderRequest
import com.cytavel.hitch.business.model.repo.HitchImRepo
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.launch

/**
 * The driver's order operations the chat reaches: refusing the one order the chat is about, through
 * the IM refuse request. A refusal the server does not take shows its message.
 */
object HitchDisServiceImpl {

    fun getOperateService(): OperateService = OperateService

    object OperateService {
        fun refuseOneOrder(context: Context, owner: LifecycleOwner, order: HitchImRefuseOrderRequest) {
            owner.lifecycleScope.launch {
                val response = HitchImRepo.imRefuseOrder(order)
                if (!response.isSuccess) HMUIToast.toast(context, response.msg)
            }
        }
    }
}
