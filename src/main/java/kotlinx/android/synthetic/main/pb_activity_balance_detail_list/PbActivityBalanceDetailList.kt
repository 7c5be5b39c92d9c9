// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/pb_activity_balance_detail_list.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.pb_activity_balance_detail_list

import android.app.Activity
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.view.ScrollableViewPager
import com.cytavel.ui.view.HMUITopBarNew
import com.google.android.material.tabs.TabLayout

val Activity.title_bar: HMUITopBarNew get() = findViewById<HMUITopBarNew>(R.id.title_bar)!!
val Activity.tab_layer: TabLayout get() = findViewById<TabLayout>(R.id.tab_layer)!!
val Activity.view_page: ScrollableViewPager get() = findViewById<ScrollableViewPager>(R.id.view_page)!!
