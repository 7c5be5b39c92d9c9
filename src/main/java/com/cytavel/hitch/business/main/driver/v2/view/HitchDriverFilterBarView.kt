/*
 * Shows the driver's filter options as one of two wrapping chip lists, city or intercity, each
 * backed by its own HitchDriverFilterBarAdapter. initView must run before anything else: it
 * creates both adapters and wires item clicks to cityFilterClickCallback or
 * intercityFilterClickCallback, and until then both refresh methods do nothing. A refresh computes
 * the diff on Dispatchers.Default, then replaces the adapter's items and dispatches the updates
 * back on the caller's dispatcher. showCityFilter and showIntercityFilter make one list visible
 * and hide the other, while hideFilterBar hides both.
 */
package com.cytavel.hitch.business.main.driver.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterBarAdapter
import com.cytavel.hitch.business.main.driver.v2.adapter.HitchDriverFilterBarDiffCallback
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HitchDriverFilterBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until initView runs, so refreshCityFilter is a no-op before then;
     * mIntercityAdapter follows the same rule.
     */
    private var mCityAdapter: HitchDriverFilterBarAdapter? = null
    private var mIntercityAdapter: HitchDriverFilterBarAdapter? = null

    /**
     * 单击回调
     */
    var cityFilterClickCallback: ((HitchFilterBarInfo) -> Unit)? = null

    /**
     * 单击回调
     */
    var intercityFilterClickCallback: ((HitchFilterBarInfo) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_hitch_driver_filter_bar, this)
    }

    /**
     * 隐藏筛选条
     */
    fun hideFilterBar() {
        findViewById<RecyclerView>(R.id.recyclerViewCity)?.makeGone()
        findViewById<RecyclerView>(R.id.recyclerViewIntercity)?.makeGone()
    }

    /**
     * 初始化view
     */
    fun initView() {
        mCityAdapter = HitchDriverFilterBarAdapter(context)
        // With no item animator, changes dispatched from the diff appear at once instead of
        // animating.
        findViewById<RecyclerView>(R.id.recyclerViewCity)?.itemAnimator = null
        findViewById<RecyclerView>(R.id.recyclerViewCity)?.layoutManager =
            FlexboxLayoutManager(context).apply {
                // Chips wrap onto new rows and are spread across each row with space between them.
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.SPACE_BETWEEN
            }
        // The callback is read at click time, so it can be assigned before or after initView.
        mCityAdapter?.setOnItemClick {
            cityFilterClickCallback?.invoke(it)
        }
        findViewById<RecyclerView>(R.id.recyclerViewCity)?.adapter = mCityAdapter

        mIntercityAdapter = HitchDriverFilterBarAdapter(context)
        findViewById<RecyclerView>(R.id.recyclerViewIntercity)?.itemAnimator = null
        findViewById<RecyclerView>(R.id.recyclerViewIntercity)?.layoutManager =
            FlexboxLayoutManager(context).apply {
                flexWrap = FlexWrap.WRAP
                justifyContent = JustifyContent.SPACE_BETWEEN
            }
        mIntercityAdapter?.setOnItemClick {
            intercityFilterClickCallback?.invoke(it)
        }
        findViewById<RecyclerView>(R.id.recyclerViewIntercity)?.adapter = mIntercityAdapter
    }

    /**
     * 刷新同城筛选数据
     */
    suspend fun refreshCityFilter(newList: MutableList<HitchFilterBarInfo>?) {
        mCityAdapter?.let {
            // The diff runs off the calling thread, and the old list is read from the adapter
            // inside that block.
            val diffResult = withContext(Dispatchers.Default) {
                // If getItems returns null, diffResult stays null, so the items are replaced but
                // no update is dispatched.
                mCityAdapter?.getItems()?.let { oldList ->
                    DiffUtil.calculateDiff(
                        HitchDriverFilterBarDiffCallback(
                            newList.orEmpty(), oldList
                        )
                    )
                }
            }
            // Back on the caller's dispatcher, the items are replaced before the diff is
            // dispatched. A null newList becomes an empty list, so every old chip is removed.
            it.setItems(newList.orEmpty())
            diffResult?.dispatchUpdatesTo(it)
        }
    }

    /**
     * 刷新城际筛选数据
     */
    suspend fun refreshIntercityFilter(newList: MutableList<HitchFilterBarInfo>?) {
        mIntercityAdapter?.let {
            // Same flow as refreshCityFilter, applied to the intercity adapter and list.
            val diffResult = withContext(Dispatchers.Default) {
                mIntercityAdapter?.getItems()?.let { oldList ->
                    DiffUtil.calculateDiff(
                        HitchDriverFilterBarDiffCallback(
                            newList.orEmpty(), oldList
                        )
                    )
                }
            }
            it.setItems(newList.orEmpty())
            diffResult?.dispatchUpdatesTo(it)
        }
    }

    /**
     * 显示同城筛选
     */
    fun showCityFilter() {
        // The two lists are exclusive: showing the city list always hides the intercity list.
        findViewById<RecyclerView>(R.id.recyclerViewCity)?.makeVisible()
        findViewById<RecyclerView>(R.id.recyclerViewIntercity)?.makeGone()
    }

    /**
     * 显示城际筛选
     */
    fun showIntercityFilter() {
        findViewById<RecyclerView>(R.id.recyclerViewCity)?.makeGone()
        findViewById<RecyclerView>(R.id.recyclerViewIntercity)?.makeVisible()
    }
}
