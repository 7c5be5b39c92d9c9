package com.cytavel.hitch.business.im.chat

import android.content.Context
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.web.HitchWebStarter
import org.json.JSONObject

/**
 * Opens the invoice detail H5 page for a chat row through the web starter. The row's message data
 * names the order ("orderGuid"); the page name is assumed.
 */
class HitchInvoiceProvider {

    fun navigationToDetailH5(context: Context, item: HitchChatItemEntity) {
        val orderGuid = runCatching { JSONObject(item.message?.data.orEmpty()).optString("orderGuid") }.getOrDefault("")
        val url = HitchH5Helper.getMainH5Url("invoice-detail").appendUserParams()
            .appendQueryParams(listOf("orderGuid" to orderGuid, "msgId" to (item.message?.msgId ?: "")))
        HitchWebStarter.startUrl(context, url)
    }
}
