package com.cytavel.express.business.order

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.express.business.order.detail.dialog.ExpressEvaluateDialog
import com.cytavel.express.business.order.evaluate.ExpressTagCacheMgr
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTagResult
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The express evaluation sheet: stars pick the score title and the tag band, submit hands them back. */
@RunWith(RobolectricTestRunner::class)
class ExpressEvaluateDialogTest {

    @After
    fun clearCache() = ExpressTagCacheMgr.setTagCache(null)

    private fun show(dialog: ExpressEvaluateDialog): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        dialog.show(activity.supportFragmentManager, "evaluate")
        ShadowLooper.idleMainLooper()
        return dialog.requireView()
    }

    private fun tags(vararg names: String) = ArrayList(names.map { EvaluateTag(0, it, false) })

    @Test
    fun aDriverScoreShowsItsTitleAndBandAndSubmitReturnsThemWithTheTappedTags() {
        ExpressTagCacheMgr.setTagCache(EvaluateTagResult(
            passengerLowStar = tags("late"), passengerHighStar = tags("on time", "polite")))
        var submitted: Triple<Int, Int, List<String>>? = null
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = ExpressEvaluateDialog(activity, 1, EvaluateType.EDIT) { type, score, chosen ->
            submitted = Triple(type, score, chosen.map { it.content })
        }
        val view = show(dialog)

        // Tapping the fourth star: score 4, its title, and the high-star tags of businessType 1.
        view.findViewById<View>(4).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("好", view.findViewById<TextView>(R.id.tvEvaluateMsg).text.toString())
        val list = view.findViewById<RecyclerView>(R.id.rvEvaluateTag)
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(2, list.adapter!!.itemCount)

        // Dropping to two stars swaps in the low-star band and clears what was chosen.
        view.findViewById<View>(2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("差", view.findViewById<TextView>(R.id.tvEvaluateMsg).text.toString())
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        view.findViewById<View>(R.id.tvEvaluateSure).performClick()
        assertEquals(Triple(1, 2, listOf("late")), submitted)
    }

    @Test
    fun readModeShowsTheGivenScoreAndTagsWithoutSubmit() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = show(ExpressEvaluateDialog(activity, 2, EvaluateType.READ, 5, arrayListOf("fast")) { _, _, _ -> })

        assertEquals("已评价", view.findViewById<TextView>(R.id.tvEvaluateTitle).text.toString())
        assertEquals("非常好", view.findViewById<TextView>(R.id.tvEvaluateMsg).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.tvEvaluateSure).visibility)
        assertEquals(1, view.findViewById<RecyclerView>(R.id.rvEvaluateTag).adapter!!.itemCount)
    }
}
