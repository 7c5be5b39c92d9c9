/*
 * Fragment extension that reframes the camera with fitCamera before re-posting mLoopRunnable on
 * mHandler.
 */
package com.cytavel.maphitch

/**
 * 循环刷新：调整相机视野后，延时再次投递 mLoopRunnable。
 */
internal fun HitchDriverOrderNaviFragment.runLoopTick() {
    fitCamera()
    mHandler.postDelayed(mLoopRunnable, LOOP_DELAY)
}
