package com.cytavel.hitch.business.faceauth

import android.content.Context
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig

/**
 * 人脸认证统一管理器
 * <p>
 * 提供人脸认证(拍脸)的统一调用入口，包含防重机制。<br>
 * 当 ABTest 分流命中时，走支付宝认证逻辑；否则兜底调用集团刷脸能力。<br>
 */
object HitchFaceAuthManager {

  /** 认证是否正在进行中 */
  @Volatile
  private var authInProgress = false

  /** 最后一次认证开始时间戳（毫秒） */
  @Volatile
  private var lastAuthTime = 0L

  /** 认证超时阈值：5分钟 */
  private const val AUTH_TIMEOUT = 5 * 60 * 1000L

  /**
   * 统一的人脸认证入口
   * <p>
   * 认证进行中且未超时时，拦截新的认证请求，防止重复触发。<br>
   * <p>
   * @param ctx 上下文
   * @param msg 提示消息（作为 FaceAuthConfig 的 data 传递）
   * @param listener 认证回调（自动包装以重置防重状态）
   */
  fun startFaceAuth(
    ctx: Context,
    msg: String?,
    listener: IFaceAuth.OnAuthListener
  ) {
    // Only the Alipay branch is guarded. Here the caller's listener is passed unwrapped, so
    // repeated calls are never blocked.
    if (!HitchAlipayFaceAuthABManager.isAlipayFaceAuthEnabled()) {
      // ABTest 未命中 → 走默认兜底（集团刷脸）
      FaceAuth.startFaceAuth(
        FaceAuthConfig().apply {
          context = ctx
          data = msg
        },
        listener
      )
      return
    }

    // ===== 支付宝分支：防重逻辑 =====

    // 认证进行中且未超时 → 拦截
    if (authInProgress && System.currentTimeMillis() - lastAuthTime < AUTH_TIMEOUT) {
      // A blocked request gets no callback at all. After AUTH_TIMEOUT (300,000 ms) a flag left set
      // no longer blocks, so a lost callback cannot lock auth for good.
      return
    }

    // 设置进行中状态
    authInProgress = true
    // Set on each accepted start, so the window counts from the latest launch.
    lastAuthTime = System.currentTimeMillis()

    // 包装 listener，成功/失败都重置状态
    val wrappedListener = wrapListener(listener)

    // 调用统一入口，走支付宝分支
    FaceAuth.startFaceAuth(
      FaceAuthConfig().apply {
        context = ctx
        data = msg
      },
      wrappedListener
    )
  }

  /**
   * 包装 OnAuthListener，自动管理防重状态
   */
  private fun wrapListener(listener: IFaceAuth.OnAuthListener): IFaceAuth.OnAuthListener {
    return object : IFaceAuth.OnAuthListener {
      /**
       * The flag stays set here; only success or fail clears it.
       */
      override fun onBeforeLaunch(controller: IFaceAuth.LaunchController) {
        listener.onBeforeLaunch(controller)
      }

      override fun onAuthSuccess(data: AuthSuccessData?) {
        authInProgress = false
        listener.onAuthSuccess(data)
      }

      override fun onAuthFail(errCode: String?, errMsg: String?) {
        authInProgress = false
        listener.onAuthFail(errCode, errMsg)
      }

    }
  }

  /**
   * For a caller that only needs to know the face was verified: onSuccess runs after a successful
   * check; a failed one is left to the provider's own message.
   */
  fun startFaceAuth(ctx: Context, msg: String?, onSuccess: () -> Unit) {
    startFaceAuth(ctx, msg, object : IFaceAuth.OnAuthListener {
      override fun onAuthSuccess(data: AuthSuccessData?) = onSuccess()

      override fun onAuthFail(code: String?, msg: String?) {}
    })
  }
}
