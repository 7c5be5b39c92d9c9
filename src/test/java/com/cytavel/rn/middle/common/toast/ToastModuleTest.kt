package com.cytavel.rn.middle.common.toast

import android.widget.Toast
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToastModuleTest {

    @Test
    fun showToastShowsTheMessageForTheGivenDuration() {
        val module = ToastModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))

        module.showToast("已复制", Toast.LENGTH_LONG)

        assertEquals("ToastModule", module.name)
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
    }
}
