/*
 * Binds remark items to checkbox rows and limits selection to MAX_CHOOSE. The items' checked flags
 * hold the selection: the check listener updates them, getCheckedContents reads them, and a check
 * beyond the limit is reverted with a toast.
 */
package com.cytavel.express.business.publish.remark

import android.widget.CheckBox
import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.showToast

class ExpressRemarkAdapter constructor(layoutResId: Int, data: MutableList<ExpressRemarkData>?) :
  BaseQuickAdapter<ExpressRemarkData, BaseViewHolder>(layoutResId, data) {

  companion object {
    const val MAX_CHOOSE = 3
  }

  private fun countChecked() = data.count { it.checked }

  fun getCheckedContents() = data.filter { it.checked }.mapNotNull { it.content }

  override fun convert(helper: BaseViewHolder, item: ExpressRemarkData?) {
    bindItem(helper, item)
  }

  private fun bindItem(helper: BaseViewHolder?, data: ExpressRemarkData?) {
    val box = helper?.getView<CheckBox>(R.id.tvItemRemark)
    with(box) {
      this?.text = data?.content ?: ""
    }
    with(box) {
      // Detached first so setting isChecked on a recycled box doesn't fire the previous item's
      // listener.
      this?.setOnCheckedChangeListener(null)
      this?.isChecked = data?.checked ?: false
    }
    with(box) {
      this?.setOnCheckedChangeListener { buttonView, isChecked ->
        handleCheckChanged(this, data, buttonView, isChecked)
      }
    }
  }

  private fun handleCheckChanged(
    box: CheckBox,
    data: ExpressRemarkData?,
    button: CompoundButton,
    z: Boolean
  ) {
    // The count excludes this box, whose flag isn't set yet: with two checked a third passes, with
    // three a fourth is refused.
    if (!z || countChecked() <= MAX_CHOOSE - 1) {
      data?.checked = z
    } else {
      box.isChecked = false
      mContext.showToast(
        mContext.getString(R.string.hitch_max_choose_three_demand)
      )
    }
  }
}
