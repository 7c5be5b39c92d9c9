/*
 * Opens the destination of a tapped ad and then reports the tap. The work waits until the fragment
 * is resumed. The tag it reads has the same shape as the pair that applyMarketingTop stores on the
 * marketing placeholder view. Web URLs open in the in-app web page and anything else goes to the
 * router. Tracking still runs when the URL or the activity is missing.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.router.HelloRouter
import java.util.Locale

class HitchDriverAuthSuccessFragmentV1AdClickAction(
    private val view: View,
    private val fragment: HitchDriverAuthSuccessFragmentV1
) : () -> Unit {
    override fun invoke() {
        // Suspends the block until the fragment's lifecycle reaches at least RESUMED.
        fragment.lifecycleScope.launchWhenResumed {
            // The tag holds the jump url and a (task id, child task id) pair used for tracking.
            val tag = (view.tag as? Pair<*, *>) ?: return@launchWhenResumed
            val jumpPageUrl = tag.first as? String
            if (jumpPageUrl != null) {
                val activity = fragment.activity
                if (activity != null) {
                    val uri = runCatching {
                        Uri.parse(jumpPageUrl)
                    }.getOrNull()
                    // A string that fails to parse, or has no scheme, gives an empty scheme and
                    // goes to the router. Lowercasing lets "HTTPS" match the web branch.
                    val scheme = uri?.scheme?.lowercase(Locale.getDefault()) ?: ""
                    try {
                        if (TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme)) {
                            HitchWebStarter.startUrl(activity, jumpPageUrl)
                        } else {
                            HelloRouter.navigate(activity, jumpPageUrl)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
            val trackParams = tag.second
            // A missing or non-pair second element skips tracking. Non-string ids become empty
            // strings, so (123, "b") reports task_id "" and child_task_id "b".
            val (taskId, childTaskId) = ((trackParams as? Pair<*, *>) ?: return@launchWhenResumed).let { pair ->
                val p1 = pair.first as? String ?: ""
                val p2 = pair.second as? String ?: ""
                p1 to p2
            }
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HOMEPAGE_AD,
                "task_id" to taskId,
                "child_task_id" to childTaskId
            )
        }
    }
}
