/*
 * Same always-true predicate shape as DestinationAllFilter, so every index, checkbox and filter
 * info is accepted.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.widget.CheckBox

import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo

internal object DestinationAllFilterAlt : (Int, CheckBox, QuickFilterInfo) -> Boolean {

	override fun invoke(
		index: Int,
		checkBox: CheckBox,
		data: QuickFilterInfo
	) = true
}
