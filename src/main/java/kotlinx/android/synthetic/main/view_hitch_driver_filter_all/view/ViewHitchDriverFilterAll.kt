// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/view_hitch_driver_filter_all.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.view_hitch_driver_filter_all.view

import android.view.View
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterBottomOperationView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hellobikeatlas.R

val View.rcFilterAll: HitchNewHomeRecyclerViewInScroll get() = findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcFilterAll)!!
val View.hcOperation: HitchDriverFilterBottomOperationView get() = findViewById<HitchDriverFilterBottomOperationView>(R.id.hcOperation)!!
