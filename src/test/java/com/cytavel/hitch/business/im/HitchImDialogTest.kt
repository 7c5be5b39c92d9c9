package com.cytavel.hitch.business.im

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.im.chat.dialog.IMErrorDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The chat's dialogs, in a sandbox that leaves the IM classes as they are built (HitchImPagesTest's instruments them,
 * which gives each a constructor without arguments).
 */
@RunWith(RobolectricTestRunner::class)
class HitchImDialogTest {

    @Test
    fun theImErrorDialogOfADegradedChatDoesNotCrashItsPageWhenThePageIsRecreated() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        IMErrorDialog.create("Chat is unavailable", "Back", object : IMErrorDialog.Callback {
            override fun onClose() {}
            override fun onConfirm() {}
        }).show(screen.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // its callback can't come back with it, so the restored dialog closes
        assertTrue(screen.get().supportFragmentManager.fragments.none { it is IMErrorDialog })
    }
}
