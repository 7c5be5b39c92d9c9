/*
 * Binds trip requirement items to checkboxes and allows at most three checked at once. Each change
 * goes to onCheckChanged, which first notifies the optional listener, then records the state on
 * the item or reverts the box with a toast.
 */
package com.cytavel.hitch.business.route.adapter

import android.widget.CheckBox
import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.HitchTripRequireItem
import com.cytavel.hitchplatform.utils.showToast

class HitchTripRequireAdapter(layoutResId: Int, data: List<HitchTripRequireItem>?)
    : BaseQuickAdapter<HitchTripRequireItem, BaseViewHolder>(layoutResId, data) {

    companion object {
        const val MAX_CHOOSE_COUNT = 3
    }

    /**
     * Counts checked items across all data, not only the rows on screen.
     */
    private fun countChecked() = data.fold(0) { count, t -> if (t.checked) count + 1 else count }

    private fun onCheckChanged(box: CheckBox, item: HitchTripRequireItem?, compoundButton: CompoundButton, checked: Boolean) {
        checkListener?.invoke(box, checked)
        // 当前项尚未计入，已选满时拒绝再勾选
        if (checked && countChecked() >= MAX_CHOOSE_COUNT) {
            // The listener is still attached, so this fires again with false, which stores false
            // on the item.
            box.isChecked = false
            mContext.showToast(mContext.getString(R.string.hitch_max_choose_three_demand))
        } else {
            item?.checked = checked
        }
    }

    private var checkListener:((CheckBox, Boolean) -> Unit)? = null
    fun setCheckListener(action: (CompoundButton, Boolean) -> Unit) {
        checkListener = action
    }

    override fun convert(holder: BaseViewHolder?, item: HitchTripRequireItem?) {
        val checkBox = holder?.getView<CheckBox>(R.id.tvItemRemark)
        checkBox?.text = item?.content.orEmpty()
        // Detach the old listener first, so restoring a recycled view's state neither runs the
        // limit check nor changes the item.
        checkBox?.setOnCheckedChangeListener(null)
        checkBox?.isChecked = item?.checked ?: false
        checkBox?.setOnCheckedChangeListener { btn, checked ->
            onCheckChanged(checkBox, item, btn, checked)
        }
    }
}
