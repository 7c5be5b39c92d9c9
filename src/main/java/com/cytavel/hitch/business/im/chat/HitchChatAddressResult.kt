/*
 * Awaits a place from the POI search page and passes it into the activity's own onActivityResult
 * as request 200.
 */
package com.cytavel.hitch.business.im.chat

import android.app.Activity
import android.content.Intent
import com.cytavel.common.ext.toSearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem

internal suspend fun HitchChatActivity.handleAddressResult() {
    val result = getPoiPageStarter().startForResult(0, "", "", null, null, 0.0, 0.0, null, 1)
    val searchHistory =
        (result?.getSerializableExtra("key.search.result") as? SearchResultItem)?.toSearchHisInfo()
    val intent = Intent().apply {
        putExtra(
            "key_im_select_address",
            searchHistory
        )
    }
    // This runs with RESULT_OK even when no result came back or its extra was not a
    // SearchResultItem; the address extra is then null.
    onActivityResult(200, Activity.RESULT_OK, intent)
}
