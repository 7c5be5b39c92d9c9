// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/activity_sc_before_trip_security_center_main.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.activity_sc_before_trip_security_center_main

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Activity.sc_common_bg_security_center_title: ImageView get() = findViewById<ImageView>(R.id.sc_common_bg_security_center_title)!!
val Activity.scrollView: NestedScrollView get() = findViewById<NestedScrollView>(R.id.scrollView)!!
val Activity.viewStatusBarTop: View get() = findViewById<View>(R.id.viewStatusBarTop)!!
val Activity.tvToolTitle: TextView get() = findViewById<TextView>(R.id.tvToolTitle)!!
val Activity.llTip1: LinearLayout get() = findViewById<LinearLayout>(R.id.llTip1)!!
val Activity.ivTip1: ImageView get() = findViewById<ImageView>(R.id.ivTip1)!!
val Activity.tvTip1: TextView get() = findViewById<TextView>(R.id.tvTip1)!!
val Activity.llTip2: LinearLayout get() = findViewById<LinearLayout>(R.id.llTip2)!!
val Activity.ivTip2: ImageView get() = findViewById<ImageView>(R.id.ivTip2)!!
val Activity.tvTip2: TextView get() = findViewById<TextView>(R.id.tvTip2)!!
val Activity.layoutContent: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutContent)!!
val Activity.llCallPolice: LinearLayout get() = findViewById<LinearLayout>(R.id.llCallPolice)!!
val Activity.llShareOrder: LinearLayout get() = findViewById<LinearLayout>(R.id.llShareOrder)!!
val Activity.layoutSettings: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutSettings)!!
val Activity.tvSettingsTitle: TextView get() = findViewById<TextView>(R.id.tvSettingsTitle)!!
val Activity.rvSettings: RecyclerView get() = findViewById<RecyclerView>(R.id.rvSettings)!!
val Activity.layoutColumn: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutColumn)!!
val Activity.tvColumnTitle: TextView get() = findViewById<TextView>(R.id.tvColumnTitle)!!
val Activity.llColumnAll: LinearLayout get() = findViewById<LinearLayout>(R.id.llColumnAll)!!
val Activity.rvColumn: RecyclerView get() = findViewById<RecyclerView>(R.id.rvColumn)!!
val Activity.layoutException: LinearLayout get() = findViewById<LinearLayout>(R.id.layoutException)!!
val Activity.layoutToolbar: FrameLayout get() = findViewById<FrameLayout>(R.id.layoutToolbar)!!
val Activity.viewToolbarBG: View get() = findViewById<View>(R.id.viewToolbarBG)!!
val Activity.viewStatusBar: View get() = findViewById<View>(R.id.viewStatusBar)!!
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
