/*
 * Binds each String item to the tvTip text of a row inflated from the given layout; a null item is
 * passed straight to the TextView.
 */
package com.cytavel.hitch.business.securitycenter.guarantee.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R

class TipListAdapter(
	layoutId: Int
) : BaseQuickAdapter<String, BaseViewHolder>(layoutId) {
	override fun convert(helper: BaseViewHolder?, item: String?) {
		helper?.getView<TextView>(R.id.tvTip)?.text = item
	}
}
