// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/map_navi_activity_navigation_setting.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.map_navi_activity_navigation_setting

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.vehiclemap.business.setting.widget.NavigationMultipleSelectView
import com.cytavel.vehiclemap.business.setting.widget.NavigationSettingSwitchLayout
import com.cytavel.hellobikeatlas.R

val Activity.navigationSelectView: LinearLayout get() = findViewById<LinearLayout>(R.id.navigationSelectView)!!
val Activity.tvNavigationTitle: TextView get() = findViewById<TextView>(R.id.tvNavigationTitle)!!
val Activity.tvNaviTips: TextView get() = findViewById<TextView>(R.id.tvNaviTips)!!
val Activity.navigationSettingSwitchLayout: NavigationSettingSwitchLayout get() = findViewById<NavigationSettingSwitchLayout>(R.id.navigationSettingSwitchLayout)!!
val Activity.navigationMultipleSelectView: NavigationMultipleSelectView get() = findViewById<NavigationMultipleSelectView>(R.id.navigationMultipleSelectView)!!
