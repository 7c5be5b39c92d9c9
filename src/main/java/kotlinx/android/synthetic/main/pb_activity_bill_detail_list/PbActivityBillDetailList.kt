// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/pb_activity_bill_detail_list.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.pb_activity_bill_detail_list

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.view.BillFilterView
import com.cytavel.platform.balance.view.MonthHeadView
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Activity.title_bar: HMUITopBarNew get() = findViewById<HMUITopBarNew>(R.id.title_bar)!!
val Activity.filter_view: BillFilterView get() = findViewById<BillFilterView>(R.id.filter_view)!!
val Activity.refreshView: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refreshView)!!
val Activity.content_rv: RecyclerView get() = findViewById<RecyclerView>(R.id.content_rv)!!
val Activity.pinned_head_view: MonthHeadView get() = findViewById<MonthHeadView>(R.id.pinned_head_view)!!
val Activity.state_view: HMUIStateView get() = findViewById<HMUIStateView>(R.id.state_view)!!
