// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_add_route.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_add_route

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.hellobikeatlas.R

val Activity.topBar: HMUITopBarNew get() = findViewById<HMUITopBarNew>(R.id.topBar)!!
val Activity.includeHome: LinearLayout get() = findViewById<LinearLayout>(R.id.includeHome)!!
val Activity.tvHomeAddr: TextView get() = findViewById<TextView>(R.id.tvHomeAddr)!!
val Activity.includeCompany: LinearLayout get() = findViewById<LinearLayout>(R.id.includeCompany)!!
val Activity.tvCompanyAddr: TextView get() = findViewById<TextView>(R.id.tvCompanyAddr)!!
val Activity.tvUpworkTime: TextView get() = findViewById<TextView>(R.id.tvUpworkTime)!!
val Activity.tvDownworkTime: TextView get() = findViewById<TextView>(R.id.tvDownworkTime)!!
val Activity.tvSaveRoute: TextView get() = findViewById<TextView>(R.id.tvSaveRoute)!!
val Activity.coverView: View get() = findViewById<View>(R.id.coverView)!!
val Activity.loadingView: ProgressBar get() = findViewById<ProgressBar>(R.id.loadingView)!!
