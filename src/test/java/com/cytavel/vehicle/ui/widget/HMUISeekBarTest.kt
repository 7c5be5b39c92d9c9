package com.cytavel.vehicle.ui.widget

import android.view.MotionEvent
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HMUISeekBarTest {

    private var successes = 0

    private fun bar(): HMUISeekBar = HMUISeekBar(RuntimeEnvironment.getApplication()).apply {
        setThumbTopView(View(context))
        getChildAt(1).layoutParams.width = 50
        setProgressListener(object : HMUISeekBar.IProgressListener {
            override fun onProgress(seekBar: HMUISeekBar, progress: Float) {}
            override fun onSuccess(seekBar: HMUISeekBar) { successes++ }
        })
        measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY))
        layout(0, 0, 500, 50)
    }

    private fun HMUISeekBar.drag(toX: Float) {
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)) {
            onTouchEvent(MotionEvent.obtain(0, 0, action, x, 25f, 0))
        }
    }

    @Test
    fun draggingToTheEndSucceedsOnce() {
        val bar = bar()
        bar.drag(900f)
        bar.drag(900f)
        assertEquals(1, successes)
        assertEquals(450f, bar.getChildAt(1).translationX)
    }

    @Test
    fun lettingGoBeforeTheEndSlidesBack() {
        val bar = bar()
        bar.drag(200f)
        assertEquals(0, successes)
        assertEquals(0f, bar.getChildAt(1).translationX)
    }
}
