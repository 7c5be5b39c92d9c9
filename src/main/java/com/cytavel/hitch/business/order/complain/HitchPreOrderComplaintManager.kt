/*
 * Shows complaint dialogs for an order. showComplaintDialog fetches complaint tags for a business
 * type in a coroutine. If that fails or returns nothing, it builds the tags from a local string
 * array. It then shows a picker whose chosen tag goes to the caller's callback.
 * showDriverComplainDialog fetches driver complaint data while the activity is resumed and shows a
 * dialog only for a successful response with non-null data.
 */
package com.cytavel.hitch.business.order.complain

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.R
import com.cytavel.hitch.business.model.complain.model.api.DriverComplainRequest
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.complain.dialog.DriverComPlainDialog
import com.cytavel.hitch.business.order.complain.dialog.HitchPreOrderComplaintDialog
import kotlinx.coroutines.launch

object HitchPreOrderComplaintManager {
    fun showComplaintDialog(
        context: Activity,
        businessType: Int,
        complainCallback: ((ComplainTagInfo) -> Unit)? = null
    ) {
        (context as? BaseActivity)?.showLoading()
        CoroutineSupport().launch {
            val response = HitchCommonRepo.getComplaintResult(businessType)
            // 如果activity销毁了，就不执行了
            if (context.isDestroyed)
                return@launch
            // Remote tags are used only when the request succeeds and its list is non-empty;
            // otherwise the local fallback applies.
            val tagList = if (response.isSuccess && response.data.isNullOrEmpty().not()) {
                //成功，有数据
                response.data
            } else {
                //失败，构造数据
                val textArr = if (businessType == 2) {
                    context.resources.getStringArray(R.array.hitch_reply_dialog_fixed_car_complain)
                } else {
                    context.resources.getStringArray(R.array.hitch_reply_dialog_complain)
                }
                ArrayList<ComplainTagInfo>(textArr.size).apply {
                    textArr.forEachIndexed { index, s ->
                        add(ComplainTagInfo().apply {
                            content = s
                            // Fallback indices are 1-based, so the third string gets index 3.
                            this.index = index + 1
                        })
                    }
                }
            }
            (context as? BaseActivity)?.hideLoading()
            val dialog = HitchPreOrderComplaintDialog.newInstance(tagList)
            dialog.callback = object : HitchPreOrderComplaintDialog.Callback {
                override fun onReasonSelected(tag: ComplainTagInfo) {
                    complainCallback?.invoke(tag)
                }

            }
            // The cast requires context to be an AppCompatActivity.
            dialog.show((context as AppCompatActivity).supportFragmentManager)
        }
    }

    fun showDriverComplainDialog(context: AppCompatActivity) {
        context.lifecycleScope.launchWhenResumed {
            val response =
                HitchDriverRepo.driverComplain(DriverComplainRequest()).takeIf { it.isSuccess }?.data
            response ?: return@launchWhenResumed
            // The dialog is shown in a new launch that runs once the lifecycle is at least
            // created.
            context.lifecycleScope.launchWhenCreated {
                DriverComPlainDialog.newInstance(response)
                    .show(context.supportFragmentManager)
            }
        }

    }
}
