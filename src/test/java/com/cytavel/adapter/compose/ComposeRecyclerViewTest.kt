package com.cytavel.adapter.compose

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.cytavel.adapter.compose.widget.SafeLayoutHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

class TitleView : BaseSimpleView() {
    override fun onViewCreate(): View = TextView(context).apply { text = "title" }
}

@RunWith(RobolectricTestRunner::class)
class ComposeRecyclerViewTest {

    @Test
    fun simpleViewShowsItsRowOnceRefreshedAndFooterAddsTheLastRow() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = ComposeRecyclerView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(list, 300, 600) })

        val view = TitleView()
        view.onAttachView(list)
        view.onCreate()
        list.addAdapter(view.adapter, view.layout().createLayoutHelper())
        assertEquals(0, list.getAdapterCount())

        view.refreshComplete()
        assertEquals(1, list.getAdapterCount())
        assertEquals(0, list.findAdapterPosition(0))

        list.setFooterView(View(activity))
        list.showFooter(true)
        assertEquals(2, list.getAdapterCount())
        assertEquals(-1, list.findAdapterPosition(1))
    }

    @Test
    fun layoutEntityPicksTheHelperOfItsType() {
        assertTrue(LayoutEntity().createLayoutHelper() is SafeLayoutHelper)
        assertTrue(LayoutEntity(LayoutType.SIMPLE).createLayoutHelper() is SingleLayoutHelper)
        val grid = LayoutEntity(LayoutType.GRID, 3).createLayoutHelper() as GridLayoutHelper
        assertEquals(3, grid.spanCount)
    }
}
