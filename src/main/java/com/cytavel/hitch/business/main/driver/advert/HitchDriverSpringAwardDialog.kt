/*
 * Loads an insert ad and shows its dialog as one step of a priority task queue. getData suspends
 * until the first of four outcomes arrives: the ad loads and yields its dialog; the ad fails; no
 * context is found; or 10 seconds pass. Every outcome but the first yields null. Each resume is
 * guarded by isActive, so later outcomes are ignored. action shows a non-null dialog and calls
 * suspendAction, and an ad click or cancel later calls resumeAction once the owner is resumed.
 */
package com.cytavel.hitch.business.main.driver.advert

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.common.priority.DefaultPriorityTaskProvider
import com.cytavel.common.priority.PriorityTask
import com.cytavel.common.priority.PriorityTaskProvider
import com.cytavel.publicbundle.logger.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class HitchDriverSpringAwardDialog(private val lifecycleOwner: LifecycleOwner) : PriorityTask<Dialog?> {
    override suspend fun getData(): Dialog? {
        return suspendCancellableCoroutine { coroutine ->
            // Give up with no dialog if the ad has not answered within 10 seconds
            CoroutineScope(Dispatchers.Main).launch {
                delay(10000)
                if (coroutine.isActive) {
                    coroutine.resume(null)
                }
            }
            // An Activity is itself the Context. A Fragment's context can be null when it is not
            // attached. Any other owner yields null, which ends getData with null below.
            val context: Context? = when (lifecycleOwner) {
                is Activity -> {
                    lifecycleOwner
                }
                is Fragment -> {
                    lifecycleOwner.context
                }
                else -> {
                    null
                }
            }

            if (context != null) {
                val insertAdView = HBInsertAdView(context)
                    .apply {
                        setAdUnitId("YOUR_AD_UNIT_ID")
                        setOnAdInsertEventListener(object : AdInsertEventListener() {
                            // Only the first outcome to arrive resumes the coroutine. Resuming a
                            // continuation twice would throw IllegalStateException.
                            override fun onAdSuccessToLoad(dialog: Dialog) {
                                if (coroutine.isActive) {
                                    coroutine.resume(dialog)
                                }
                            }

                            override fun onAdFailedToLoad(errorCode: Int, errorMsg: String?) {
                                if (coroutine.isActive) {
                                    coroutine.resume(null)
                                }
                            }

                            override fun onAdClicked(
                                view: View,
                                adIndex: Int,
                                creative: HBAdCreativeBean
                            ) {
                                // A click and a cancel both release the action that suspended
                                // after show. Neither one dismisses the dialog here.
                                lifecycleOwner.lifecycleScope.launchWhenResumed {
                                    resumeAction()
                                }
                            }

                            override fun onCancel() {
                                lifecycleOwner.lifecycleScope.launchWhenResumed {
                                    resumeAction()
                                }
                            }

                        })
                    }
                insertAdView.loadAd()
            } else {
                // With no context no ad is loaded, so getData returns null without waiting for the
                // timer.
                if (coroutine.isActive) {
                    coroutine.resume(null)
                }
            }
        }
    }

    override val provider: PriorityTaskProvider
        get() = taskProvider

    /**
     * The provider is created on first access and then reused for this task.
     */
    private val taskProvider by lazy { DefaultPriorityTaskProvider() }

    override suspend fun action(objData: Dialog?): Boolean {
        // A null dialog (failure, timeout or no context) skips show and suspension, and the task
        // completes at once.
        if (objData != null) {
            objData.show()
            suspendAction()
        }
        // This line logs after resumeAction releases the task, or straight away when there was no
        // dialog to show.
        Logger.log("xx", "resumed")
        return true
    }
}
