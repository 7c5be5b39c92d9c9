// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/order_fragment_order_list.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.order_fragment_order_list

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.llTipContainer: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llTipContainer)!!
val Fragment.ivTips: ImageView get() = requireView().findViewById<ImageView>(R.id.ivTips)!!
val Fragment.tvTips: TextView get() = requireView().findViewById<TextView>(R.id.tvTips)!!
val Fragment.refreshLayout: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
val Fragment.llEmptyView: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llEmptyView)!!
val Fragment.tvGoTravel: TextView get() = requireView().findViewById<TextView>(R.id.tvGoTravel)!!
val Fragment.errorLayout: View get() = requireView().findViewById<View>(R.id.errorLayout)!!
