/*
 * Writes the given styled text into the row's expressExtraReward view, and does nothing when no
 * view holder is held.
 */
package com.cytavel.hitch.business.match.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.Spanny

class ContentViewNew2TextAction(
    private val helper: BaseViewHolder?
) : Function1<Spanny, Unit> {
    override fun invoke(text: Spanny) {
        helper?.setText(R.id.expressExtraReward, text)
    }
}
