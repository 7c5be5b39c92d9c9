/*
 * Keeps a short per-user list of activity codes in a shared-preferences store, saved as a JSON
 * string list. Both methods build the same key from the current user id, and both do nothing when
 * no user id is available. Reading returns null for a user with nothing stored, and writing
 * appends one code while trimming the oldest.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard.model.manager

import android.util.Base64
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.advertbundle.Advert
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.publicbundle.sp.SPHandle

object HomeNewGiftManager {

    private val spHandle = SPHandle.getInstance(Advert.getApplication(), "sp_guide_home_new_award")

    fun getCache(): List<String>? {
        return DBAccessor.getInstance().getUserDBAccessor()?.getUserId()?.let {
            // The key is the fixed prefix plus the Base64 form of the user id, so putCache must
            // build it with exactly the same encoding flags or the two methods would use different
            // keys.
            val cacheKey = "guide_home_new_award_info" + Base64.encodeToString(it.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            when {
                // The contains check tells a never-written key, which gives null, apart from a
                // stored list, which may be empty.
                spHandle.contains(cacheKey) -> JsonUtils.getObjectListFromStr(spHandle.getString(cacheKey), String::class.java)
                else -> null
            }
        }
    }

    /**
     * Returns null only for a null code; otherwise returns Unit, even when no user id exists and
     * nothing was written.
     */
    fun putCache(activityCode: String?): Unit? {
        if (activityCode == null) return null
        DBAccessor.getInstance().getUserDBAccessor()?.getUserId()?.let {
            val cacheKey = "guide_home_new_award_info" + Base64.encodeToString(it.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            val list = (JsonUtils.getObjectListFromStr(spHandle.getString(cacheKey), String::class.java) ?: arrayListOf<String>()) as ArrayList<String>
            // Keep at most three entries, dropping the oldest
            if (list.size >= 3 && list.size > 0) {
                // Example: stored ["a","b","c"] plus "d" becomes ["b","c","d"].
                list.removeAt(0)
            }
            list.add(activityCode)

            spHandle.putString(cacheKey, JsonUtils.toJson(list))
        }
        return Unit
    }
}
