package com.cytavel.bundlelibrary.util

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class FirstFragment : Fragment()
class SecondFragment : Fragment()

@RunWith(RobolectricTestRunner::class)
class FragmentManagementUtilTest {

    @Test
    fun showFragmentReusesByTagAndSwitchHidesTheOthers() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val container = FrameLayout(activity).apply { id = 0x7f0a0001 }
        activity.setContentView(container)
        val fm = activity.supportFragmentManager

        val first = FragmentManagementUtil.showFragment(activity, fm, container.id, FirstFragment::class.java,
            null, Bundle().apply { putString("k", "v") }, false)
        fm.executePendingTransactions()
        assertEquals(FirstFragment::class.java.canonicalName, first.tag)
        assertEquals("v", first.requireArguments().getString("k"))

        val second = FragmentManagementUtil.switchFragment(activity, fm, container.id, SecondFragment::class.java,
            "second", null, true)
        fm.executePendingTransactions()
        assertFalse(FragmentManagementUtil.isFragmentVisible(first))
        assertTrue(FragmentManagementUtil.isFragmentVisible(second))

        val again = FragmentManagementUtil.showFragment(activity, fm, container.id, FirstFragment::class.java, true)
        fm.executePendingTransactions()
        assertSame(first, again)
        assertTrue(FragmentManagementUtil.isFragmentVisible(first))
        assertFalse(FragmentManagementUtil.isFragmentVisible(second))
    }
}
