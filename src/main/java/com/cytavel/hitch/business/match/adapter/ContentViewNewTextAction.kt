/*
 * Puts the given styled text into the expressExtraReward view of the held row, when a view holder
 * is present.
 */
package com.cytavel.hitch.business.match.adapter

import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.Spanny

class ContentViewNewTextAction(
    private val helper: BaseViewHolder?
) : Function1<Spanny, Unit> {
    override fun invoke(text: Spanny) {
        helper?.setText(R.id.expressExtraReward, text)
    }
}
