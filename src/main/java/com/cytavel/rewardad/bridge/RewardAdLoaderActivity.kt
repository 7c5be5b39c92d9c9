/*
 * Runs a transparent, full-screen page that shows a loading dialog while a reward task runs, then
 * closes itself. The four values (taskCode, sceneNameEn, subSceneNameEn, platform) arrive either
 * from a URI query or as explicit arguments. They are packed into intent extras, read back in init
 * and turned into an AdSlot for rewardTask.start. When the task reports a load failure or a verify
 * result, the dialog is dismissed and the page finishes. The task is released in finish and again
 * in onDestroy.
 */
package com.cytavel.rewardad.bridge

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.rewardad.AdSlot
import com.cytavel.rewardad.RewardAd
import com.cytavel.rewardad.ext.printLog
import com.cytavel.rewardad.presenter.IOnRewardTaskListener
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.umeng.pagesdk.PageManger

/**
 * 激励广告加载页：展示加载提示，任务结束后关闭页面并释放资源
 */
class RewardAdLoaderActivity : BaseActivity() {

  private var loadingDialog: Dialog? = null

  /**
   * Created during object construction, before onCreate runs, with this activity as its context.
   */
  private val rewardTask = RewardAd.createRewardTask(this)

  companion object {

    private const val KEY_TASK_CODE = "taskCode"

    private const val KEY_SCENE_NAME_EN = "sceneNameEn"

    private const val KEY_SUB_SCENE_NAME_EN = "subSceneNameEn"

    private const val KEY_PLATFORM = "platform"

    /**
     * 从 intent uri 中拿到，上游透传下来的，拼装 Intent 返回出去
     */
    fun createIntentFromUri(context: Context, intent: Intent): Intent? {
      // Returns null only when the incoming intent carries no data URI.
      val uri = intent.data ?: return null
      // Absent parameters become empty strings, so the result always has all four extras. For
      // example, "?taskCode=A" gives taskCode "A" and "" for the other three.
      val taskCode = uri.getQueryParameter(KEY_TASK_CODE) ?: ""
      val sceneNameEn = uri.getQueryParameter(KEY_SCENE_NAME_EN) ?: ""
      val subSceneNameEn = uri.getQueryParameter(KEY_SUB_SCENE_NAME_EN) ?: ""
      val platform = uri.getQueryParameter(KEY_PLATFORM) ?: ""
      return createIntent(context, sceneNameEn, subSceneNameEn, taskCode, platform)
    }

    fun createIntent(context: Context,
      sceneNameEn: String, subSceneNameEn: String,
      taskCode: String, platform: String): Intent {
      val intent = Intent(context, RewardAdLoaderActivity::class.java)
      intent.putExtra(KEY_TASK_CODE, taskCode)
      intent.putExtra(KEY_SCENE_NAME_EN, sceneNameEn)
      intent.putExtra(KEY_SUB_SCENE_NAME_EN, subSceneNameEn)
      intent.putExtra(KEY_PLATFORM, platform)
      return intent
    }

    /**
     * 激励广告路径
     */
    fun isRewardVideoPath(path: String): Boolean {
      // Exact string match, so "/reward_ad/reward_video/" with a trailing slash returns false.
      return "/reward_ad/reward_video" == path
    }
  }

  override fun showLoading() {
    // The dialog is built only once and reused, so later calls only show it again.
    if (loadingDialog == null) {
      val builder = HMUILoadingDialog.Builder(this)
      builder.setMessage("加载中...")
      loadingDialog = builder.create()
      loadingDialog?.apply {
        // Back press can cancel the dialog, and a cancelled dialog is also dismissed, so the
        // dismiss listener below closes the page in that case too.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setOnCancelListener { "RewardAdLoaderActivity >> loading cancel!".printLog() }
        setOnDismissListener {
          "RewardAdLoaderActivity >> loading dismiss!".printLog()
          // Every dismissal, including hideLoading, finishes the activity.
          this@RewardAdLoaderActivity.finish()
        }
      }
    }
    loadingDialog?.show()
  }

  override fun hideLoading() {
    loadingDialog?.dismiss()
  }
  override fun finish() {
    // Applies the same transition override as onCreate before finishing.
    overridePendingTransition(-1, -1)
    super.finish()
    // Runs on every finish call. Together with onDestroy, this means release can be called more
    // than once for the same task.
    rewardTask.release()
  }

  override fun getContentView(): Int {
    return R.layout.reward_ad_activity_reward_ad_loader
  }

  override fun init() {
    // Missing extras fall back to empty strings, which match AdSlot.Builder's own defaults.
    val taskCode = intent.getStringExtra(KEY_TASK_CODE) ?: ""
    val sceneNameEn = intent.getStringExtra(KEY_SCENE_NAME_EN) ?: ""
    val subSceneNameEn = intent.getStringExtra(KEY_SUB_SCENE_NAME_EN) ?: ""
    val platform = intent.getStringExtra(KEY_PLATFORM) ?: ""
    showLoading()
    // pageId, slotId and sdkType are not set here, so they keep the builder defaults.
    val slot = AdSlot.Builder()
      .withTaskCode(taskCode)
        .withSceneNameEn(sceneNameEn)
        .withSubSceneNameEn(subSceneNameEn)
        .withPlatform(platform).build()

    // Only these two callbacks close the page. All other events fall through to the wrapper's
    // default handling.
    rewardTask.start(slot, listener = object : IOnRewardTaskListener.OnRewardTaskListenerWrapper() {

      override fun onLoadFailed(errorCode: Int, msg: String?) {
        super.onLoadFailed(errorCode, msg)
        // Dismissing the dialog already triggers finish through its listener, and the explicit
        // finish below calls it again.
        hideLoading()
        finish()
      }

      override fun onVerifyResult(isSuccess: Boolean) {
        super.onVerifyResult(isSuccess)
        hideLoading()
        finish()
      }
    })
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    LaunchManager.onTracePage(this, "page_onCreate", true)
    PageManger.onTracePageBegin(this, "onCreate", true)
    // Window transition and ImmersionBar styling are applied before super.onCreate, and the
    // begin/end trace calls bracket that whole span.
    overridePendingTransition(-1, -1)
    ImmersionBar.with(this)
      .fullScreen(true)
      .fitsSystemWindows(false)
      .transparentStatusBar()
      .keyboardEnable(false)
      .init()
    super.onCreate(savedInstanceState)
    PageManger.onTracePageEnd(this, "onCreate", true)
  }

  override fun onDestroy() {
    super.onDestroy()
    rewardTask.release()
  }

  override fun onPause() {
    PageManger.onTracePageBegin(this, "onPause", true)
    super.onPause()
    PageManger.onTracePageEnd(this, "onPause", true)
  }

  override fun onRestart() {
    LaunchManager.onTracePage(this, "page_onReStart", true)
    super.onRestart()
  }

  override fun onResume() {
    // Each lifecycle trace begins before the super call and ends after it, so the measured span
    // covers the base class work.
    PageManger.onTracePageBegin(this, "onResume", true)
    super.onResume()
    PageManger.onTracePageEnd(this, "onResume", true)
    LaunchManager.onTracePage(this, "page_onResume", false)
  }


  override fun onStart() {
    LaunchManager.onTracePage(this, "page_onStart", true)
    PageManger.onTracePageBegin(this, "onStart", true)
    super.onStart()
    PageManger.onTracePageEnd(this, "onStart", true)
  }

  override fun onStop() {
    LaunchManager.onTracePage(this, "page_onStop", true)
    super.onStop()
  }
}
