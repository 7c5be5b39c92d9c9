/*
 * Keeps one process-wide copy of the evaluation tag result and uses it to give out rating titles
 * and star-based tag lists. getScoreTags asks getTagCache for the result. getTagCache answers at
 * once from the cached value, or fetches it on an IO coroutine and switches to the main thread
 * before caching it and calling back. A failed fetch calls back with null and shows a toast, so
 * nothing is cached and the next call fetches again.
 */
package com.cytavel.express.business.order.evaluate

import android.content.Context
import com.amap.api.navi.R
import com.cytavel.ads.ext.Toasts
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTagResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ExpressTagCacheMgr {

    /**
     * Only a successful fetch or setTagCache fills this; while it is null, each getTagCache call
     * goes to the repository.
     */
    private var tagCache: EvaluateTagResult? = null

    private fun getTagCache(context: Context, tagCall: ((EvaluateTagResult?) -> Unit)?) {
        if (tagCache != null) {
            tagCall?.invoke(tagCache)
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                val tagsRes = DeliverRepo.evaluateTag()
                withContext(Dispatchers.Main) {
                    when {
                        tagsRes.isSuccess -> {
                            setTagCache(tagsRes.data)
                            tagCall?.invoke(tagsRes.data)
                        }
                        // On API failure or exception the callback gets null, and the toast shows
                        // the server message when there is one, otherwise the local string.
                        tagsRes.isApiFailed || tagsRes.isException -> {
                            tagCall?.invoke(null)
                            val msg = tagsRes.msg
                                ?: context.getString(com.cytavel.hellobikeatlas.R.string.express_get_tag_failed)
                            with(Toasts) { context.toast(msg) }
                        }
                        else -> {
                            //Nothing
                        }
                    }
                }
            }
        }
    }

    @JvmStatic
    fun setTagCache(tagCache: EvaluateTagResult?) {
        this.tagCache = tagCache
    }

    /**
     * 获取评分标题
     */
    fun getScoreTitle(context: Context, score: Int): String {
        val titles = context.resources.getStringArray(com.cytavel.hellobikeatlas.R.array.evaluateScore)
        // Scores map one-based onto the array, so score 1 gives titles[0]. Any score with no
        // matching entry, such as 0, or 7 with five titles, also falls back to titles[0], so the
        // array must not be empty.
        return titles.getOrNull(score - 1) ?: titles[0]
    }

    /**
     * 根据用户类型和分数给出标签
     * @param context
     * @param type 1 乘客，2 司机
     * @param score
     * @param tagCall
     */
    fun getScoreTags(
        context: Context,
        type: Int,
        score: Int,
        tagCall: ((ArrayList<EvaluateTag>?) -> Unit)?
    ) {
        getTagCache(context) {
            val tags: ArrayList<EvaluateTag>?
            when (type) {
                1 -> {
                    // Scores 1 to 3 pick the low-star list and 4 to 5 the high-star list. Any
                    // other score, or a type other than 1 or 2, returns without calling tagCall at
                    // all.
                    tags = when (score) {
                        in 1..3 -> it?.passengerLowStar
                        in 4..5 -> it?.passengerHighStar
                        else -> return@getTagCache
                    }
                }
                2 -> {
                    tags = when (score) {
                        in 1..3 -> it?.driverLowStar
                        in 4..5 -> it?.driverHighStar
                        else -> return@getTagCache
                    }
                }
                else -> return@getTagCache
            }
            // When the fetch failed, it is null here, so tags is null and that null is passed on
            // to tagCall.
            tagCall?.invoke(tags)
        }
    }
}
