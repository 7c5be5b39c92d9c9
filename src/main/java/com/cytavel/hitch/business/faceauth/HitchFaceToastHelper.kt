/*
 * Shows face-auth toasts and paces the jump into the verifier, picking text and behavior by
 * whether HitchAlipayFaceAuthABManager reports the Alipay path enabled. Every public call reads
 * the toast config again through getFaceToastConfig. Any error there becomes null, so each method
 * falls back to a string resource or a fixed default. launchWithToast takes a LaunchController and
 * either calls proceed at once or posts it to the main-looper handler after a delay. The success
 * and fail helpers re-check the AB flag when they show a toast.
 */
package com.cytavel.hitch.business.faceauth

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.configdata.model.entity.HitchAlipayFaceToastConfig

/**
 * 支付宝认证 Toast 工具类
 *
 * launchWithToast、showSuccessToast、showFailToast 均判断 ABTest 是否命中支付宝认证：
 * - 命中：动态读取配置或使用支付宝专用文案
 * - 未命中：使用原有硬编码文案（兜底）
 *
 * 原则：本工具类内部处理所有 ABTest 判断，调用方无需额外判断。
 */
internal object HitchFaceToastHelper {

  /**
   * 获取主线程 Handler（懒加载）
   */
  val mainHandler by lazy { Handler(Looper.getMainLooper()) }

  /**
   * 获取认证 Toast 配置
   */
  private fun getFaceToastConfig(ctx: Context): HitchAlipayFaceToastConfig? {
    // Any Throwable from loading the main config is swallowed and returns null, so a broken config
    // is handled the same as an absent one.
    return try {
      MainConfigMgr.getMainConfigInfo(ctx)?.hitchAlipayFaceToastConfig
    } catch (_: Throwable) {
      null
    }
  }

  /**
   * 判断是否需要等待跳转提示消失再执行跳转
   *
   * 配置控制，默认 false（即默认直接跳转）
   */
  fun shouldWaitToastDismiss(ctx: Context): Boolean {
    // A missing config or flag gives false, which means the jump happens immediately.
    return getFaceToastConfig(ctx)?.waitToastDismissBeforeJump ?: false
  }

  /**
   * 获取跳转提示停留时长（毫秒）
   *
   * durationType=1 → 3500ms，否则默认 2000ms
   */
  fun getJumpToastDuration(ctx: Context): Long {
    val config = getFaceToastConfig(ctx) ?: return 2_000L
    // Only type 1 lengthens the wait. For example, type 0, type 2 or a missing config all give
    // 2000 ms.
    return if (config.jumpToastDurationType == 1) 3_500L else 2_000L
  }

  /**
   * 显示"正在跳转"提示
   *
   * 复用 HMUIToast，使用配置 loadingText，未配置时使用默认文案
   */
  private fun showJumpToast(ctx: Context) {
    val config = getFaceToastConfig(ctx)
    // A null or blank loadingText falls back to the bundled jump string.
    val loadingText = config?.loadingText?.takeIf { it.isNotBlank() }
      ?: ctx.getString(R.string.hitch_alipay_face_jump)

    HMUIToast.Builder(ctx)
      .apply {
        setText(loadingText)
        setDuration(2)
        setIcon(R.drawable.hmui_pop_icon_alert)
      }
      .build()
      .show()
  }

  /**
   * 统一入口：显示"正在跳转"提示并决定是否延迟
   *
   * AB 命中 + waitToastDismissBeforeJump=true → 按 durationMs 延迟执行，场景1
   * 其他情况 → 立即执行 controller.proceed()，场景2
   */
  fun launchWithToast(ctx: Context, controller: IFaceAuth.LaunchController) {
    // When the Alipay path is off, no jump toast is shown and proceed runs synchronously.
    if (!HitchAlipayFaceAuthABManager.isAlipayFaceAuthEnabled()) {
      controller.proceed()
      return
    }
    showJumpToast(ctx)
    if (shouldWaitToastDismiss(ctx)) {
      val duration = getJumpToastDuration(ctx)
      // proceed runs on the main looper after 2000 or 3500 ms, and the handler holds the
      // controller until then. The config is read separately by showJumpToast,
      // shouldWaitToastDismiss and getJumpToastDuration.
      mainHandler.postDelayed({ controller.proceed() }, duration)
    } else {
      controller.proceed()
    }
  }

  /**
   * 显示成功提示
   *
   * AB 命中：插件侧显示（使用 successText 配置或支付宝默认文案）
   * AB 未命中：主工程侧显示（使用原有硬编码逻辑传入的 fallbackMsg）
   *
   * @param fallbackMsg 主工程侧传入的原有文案（AB 未命中时使用）
   */
  fun showSuccessToast(ctx: Context, fallbackMsg: String? = null) {
    // The flag is read at display time, so a caller passing fallbackMsg sees it ignored when the
    // Alipay path is on.
    if (HitchAlipayFaceAuthABManager.isAlipayFaceAuthEnabled()) {
      // AB 命中：插件侧显示，使用配置文案或支付宝默认文案
      val text = getFaceToastConfig(ctx)?.successText?.takeIf { it.isNotBlank() }
        ?: ctx.getString(R.string.hitch_alipay_face_success)
      HMUIToast.toastSuccess(ctx, text)
    } else {
      // AB 未命中：主工程兜底，使用原有硬编码文案
      val text = fallbackMsg?.takeIf { it.isNotBlank() }
        ?: ctx.getString(R.string.hitch_srrz_success)
      // A null or blank fallbackMsg uses the generic success string, shown as a plain toast rather
      // than a success-styled one.
      HMUIToast.toast(ctx, text)
    }
  }

  /**
   * 显示失败提示
   *
   * AB 命中：插件侧显示（使用 failText 配置或支付宝默认文案）
   * AB 未命中：主工程侧显示（使用原有硬编码逻辑传入的 fallbackMsg）
   *
   * @param fallbackMsg 主工程侧传入的原有文案（AB 未命中时使用）
   */
  fun showFailToast(ctx: Context, fallbackMsg: String? = null) {
    if (HitchAlipayFaceAuthABManager.isAlipayFaceAuthEnabled()) {
      // AB 命中：插件侧显示，使用配置文案或支付宝默认文案
      val text = getFaceToastConfig(ctx)?.failText?.takeIf { it.isNotBlank() }
        ?: ctx.getString(R.string.hitch_alipay_face_fail)
      HMUIToast.toastWarning(ctx, text)
    } else {
      // AB 未命中：主工程兜底，使用原有硬编码文案
      val text = fallbackMsg?.takeIf { it.isNotBlank() }
        ?: ctx.getString(R.string.hitch_face_auth_fail)
      HMUIToast.toast(ctx, text)
    }
  }
}
