/*
 * Binds address items into guide rows, showing the address and a capped order count.
 */
package com.cytavel.hitch.business.main.driver.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress

class HitchDriverUserGuideAddressAdapter: BaseQuickAdapter<HitchDriverMainAddress, BaseViewHolder>(R.layout.hitch_item_driver_main_new_guide_address) {

    override fun convert(holder: BaseViewHolder, item: HitchDriverMainAddress) {
        bindAddress(holder, item)
    }

    protected fun bindAddress(holder: BaseViewHolder?, address: HitchDriverMainAddress?) {
        holder?.run {
            val tvAddress = getView<TextView>(R.id.tvAddress)
            val tvNum = getView<TextView>(R.id.tvNum)

            tvAddress.text = address?.address
            // When the item is null the count is left untouched, so a recycled row keeps whatever
            // count it showed before.
            if (address != null) {
                tvNum.text = address.orderNum.toString().let {
                    // Any count string longer than three characters, such as 1000, is shown as
                    // 999+, while 999 is shown as it is.
                    if (it.length > 3) "999+" else it
                }
            }
        }
    }

}
