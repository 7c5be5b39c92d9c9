package com.cytavel.ecoexpress.business.common.base

import android.content.res.Resources
import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

class TestEcoActivity : EcoBaseActivity() {
    var bottomView: View? = null
    override fun getContentView(): Int = 0
    override fun getBottomPaddingView(): View? = bottomView
}

/** The eco screens' base: its closing animation and the room it keeps above the navigation bar. */
@RunWith(RobolectricTestRunner::class)
class EcoBaseActivityTest {

    private val activity = Robolectric.buildActivity(TestEcoActivity::class.java).setup().get()

    @Test
    fun finishingUsesTheEcoAnimationsInPlaceOfTheBaseOnes() {
        activity.finish()

        assertEquals(R.anim.eco_activity_in_anim, shadowOf(activity).pendingTransitionEnterAnimationResourceId)
        assertEquals(R.anim.eco_activity_out_anim, shadowOf(activity).pendingTransitionExitAnimationResourceId)
    }

    @Test
    fun theBottomViewIsPaddedByTheNavigationBarPlusTenDpOnceHoweverOftenInsetsArrive() {
        val bottom = View(activity).also { it.setPadding(1, 2, 3, 4) }
        activity.bottomView = bottom
        val insets = WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48))
            .build()

        EcoBaseActivity.applyNavigationBarInsets(activity, activity.window.decorView, insets)
        EcoBaseActivity.applyNavigationBarInsets(activity, activity.window.decorView, insets)

        val tenDp = (10 * Resources.getSystem().displayMetrics.density).toInt()
        assertEquals(listOf(1, 2, 3, 48 + tenDp), listOf(bottom.paddingLeft, bottom.paddingTop, bottom.paddingRight, bottom.paddingBottom))
    }
}
