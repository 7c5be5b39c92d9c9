// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/pb_fragment_balance_detail_list.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.pb_fragment_balance_detail_list

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.root_view: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.root_view)!!
val Fragment.refreshView: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.refreshView)!!
val Fragment.content_rv: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.content_rv)!!
val Fragment.pinned_head_view: MonthHeadView get() = requireView().findViewById<MonthHeadView>(R.id.pinned_head_view)!!
val Fragment.state_view: HMUIStateView get() = requireView().findViewById<HMUIStateView>(R.id.state_view)!!
