package com.cytavel.hitch.privacy

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/**
 * The privacy notice the start screen shows: agreeing reports true at once; disagreeing asks
 * again, and only leaving from that second dialog reports false.
 */
@RunWith(RobolectricTestRunner::class)
class PrivacyFragmentTest {

    private fun show(results: MutableList<Boolean>): Pair<FragmentActivity, PrivacyFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = PrivacyFragment()
        fragment.setResultCallback { results.add(it) }
        fragment.show(activity.supportFragmentManager, "PrivacyFragment")
        ShadowLooper.idleMainLooper()
        return activity to fragment
    }

    @Test
    fun agreeReportsTrueAndCloses() {
        val results = mutableListOf<Boolean>()
        val (activity, fragment) = show(results)
        fragment.requireView().findViewById<View>(R.id.agree).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(true), results)
        assertNull(activity.supportFragmentManager.findFragmentByTag("PrivacyFragment"))
    }

    @Test
    fun disagreeAsksAgainAndLeavingReportsFalse() {
        val results = mutableListOf<Boolean>()
        val (_, fragment) = show(results)
        fragment.requireView().findViewById<View>(R.id.disagree).performClick()
        val dialog = assertNotNull(fragment.privacyDialog).let { fragment.privacyDialog!! }
        assertTrue(dialog.isShowing)
        assertTrue(results.isEmpty())
        dialog.findViewById<View>(R.id.sign_out_tv).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(false), results)
    }
}
