/*
 * Defines a list row holder whose bind does nothing, for rows that need no data.
 */
package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.view.View
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity

class SimpleViewHolder(view: View) : BaseViewHolder(view) {
    override fun onBindViewHolder(entity: HitchMatchDriverEntity?, position: Int) {}
}
