package com.cytavel.hitch.business.im.assistant.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

/** The holder of an assistant row; containerView is the row's root view. */
class VehicleImAssistantViewHolder(view: View) : BaseViewHolder(view) {
    val containerView: View get() = itemView
}
