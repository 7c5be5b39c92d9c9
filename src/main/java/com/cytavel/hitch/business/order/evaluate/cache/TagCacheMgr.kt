/*
 * Keeps one process-wide copy of the evaluation tag result and hands parts of it to callers
 * through callbacks. getScoreTags goes through getTagCache, which answers at once from the cached
 * result or loads it on the IO dispatcher and replies on the main thread. getScoreTitle is
 * separate and reads only string resources.
 */
package com.cytavel.hitch.business.order.evaluate.cache

import android.content.Context
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTagResult
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitchplatform.utils.showToast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TagCacheMgr {

    /**
     * Set only after a successful load; a failed load leaves it null, so the next request loads
     * again.
     */
    private var cache: EvaluateTagResult? = null

    private fun getTagCache(context: Context, callback: ((EvaluateTagResult?) -> Unit)?) {
        cache?.run {
            callback?.invoke(this)
            return
        }
        // Until the first load succeeds, every call starts its own request.
        CoroutineScope(Dispatchers.IO).launch {
            val res = HitchCommonRepo.getEvaluateTag()
            withContext(Dispatchers.Main) {
                when {
                    res.isSuccess() -> {
                        cache = res.data
                        callback?.invoke(res.data)
                    }
                    // Any other result state invokes no callback and shows no toast.
                    res.isApiFailed() || res.isException() -> {
                        callback?.invoke(null)
                        context.showToast(res.msg ?: context.getString(R.string.hitch_get_tag_failed))
                    }
                }
            }
        }
    }

    /**
     * 根据评价分数返回对应的标题
     */
    fun getScoreTitle(context: Context, score:Int): String {
        val titles = context.resources.getStringArray(R.array.evaluateScore)
        // Score 3 maps to index 2; a score of 0, a negative score or one past the array end falls
        // back to the first title.
        return titles.getOrElse(score - 1) { _ -> titles[0] }
    }

    /**
     * 根据评价分数，评价类型返回对应的标签列表
     */
    fun getScoreTags(context: Context, type: Int, score: Int, callback: ((ArrayList<EvaluateTag>?) -> Unit)?) {
        getTagCache(context) { result ->
            val cb = callback ?: return@getTagCache
            // type 1: passenger tags, type 2: driver tags; other types or scores get no callback
            val data = when {
                // A failed load passes a null result here, so the callback receives null data.
                type == 1 && score in 1..3 ->
                    result?.passengerLowStar
                type == 1 && score in 4..5 ->
                    result?.passengerHighStar
                type == 2 && score in 1..3 ->
                    result?.driverLowStar
                type == 2 && score in 4..5 ->
                    result?.driverHighStar
                else -> return@getTagCache
            }
            cb.invoke(data)
        }
    }
}
