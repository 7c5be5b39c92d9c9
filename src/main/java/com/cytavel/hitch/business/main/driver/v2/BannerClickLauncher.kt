/*
 * Handles a banner click after the fragment resumes. The view's tag holds a Pair of a link and a
 * Pair of task ids. http(s) links open in the web starter, other links go through the router, and
 * then the click is logged with the ids.
 */
package com.cytavel.hitch.business.main.driver.v2

import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.router.HelloRouter
import java.util.Locale

/**
 * 司机端新首页Banner点击事件
 *
 * @param fragment 上下文对象
 * @param view 以tag携带Banner数据的视图
 */
internal class BannerClickLauncher(
    private val fragment: HitchDriverAuthSuccessFragmentV2,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        // Waits until the lifecycle reaches RESUMED, so a click that arrives while the fragment is
        // paused runs later.
        fragment.lifecycleScope.launchWhenResumed {
            val bannerData = view.tag
            if (bannerData !is Pair<*, *>) return@launchWhenResumed

            (bannerData.first as? String)?.let { schema ->
                fragment.activity?.let {
                    // A parse failure becomes null, which leaves the scheme empty, so the link
                    // goes to the router.
                    val uri = try {
                        Uri.parse(schema)
                    } catch (e: Throwable) {
                        null
                    }
                    val scheme = uri?.scheme?.lowercase(Locale.getDefault()).orEmpty()
                    try {
                        // Because of the lowercase step above, a link starting "HTTPS" also
                        // matches here.
                        if (TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme)) {
                            HitchWebStarter.startUrl(it, schema)
                        } else {
                            HelloRouter.navigate(it, schema)
                        }
                    } catch (error: Throwable) {
                        error.printStackTrace()
                    }
                }
            }
            (bannerData.second as? Pair<*, *>)?.let {
                // Tracking runs even if navigation was skipped or failed, and a missing or
                // non-String id is logged as an empty string.
                val taskId = it.first as? String ?: ""
                val childTaskId = it.second as? String ?: ""
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HOMEPAGE_AD,
                    "task_id" to taskId,
                    "child_task_id" to childTaskId
                )
            }
        }
    }
}
