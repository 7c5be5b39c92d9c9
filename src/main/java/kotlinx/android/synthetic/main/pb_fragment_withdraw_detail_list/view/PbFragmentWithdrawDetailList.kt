// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/pb_fragment_withdraw_detail_list.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.pb_fragment_withdraw_detail_list.view

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val View.root_view: FrameLayout get() = findViewById<FrameLayout>(R.id.root_view)!!
val View.refreshView: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshView)!!
val View.content_rv: RecyclerView get() = findViewById<RecyclerView>(R.id.content_rv)!!
val View.pinned_head_view: MonthHeadView get() = findViewById<MonthHeadView>(R.id.pinned_head_view)!!
val View.state_view: HMUIStateView get() = findViewById<HMUIStateView>(R.id.state_view)!!
