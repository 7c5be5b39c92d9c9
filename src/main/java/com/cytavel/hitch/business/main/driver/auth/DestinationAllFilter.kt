/*
 * Predicate over index, checkbox and filter info that returns true for every entry, ignoring all
 * arguments.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.widget.CheckBox

import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo

internal object DestinationAllFilter : (Int, CheckBox, QuickFilterInfo) -> Boolean {

	override fun invoke(
		index: Int,
		checkBox: CheckBox,
		data: QuickFilterInfo
	) = true
}
