// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/view_hitch_driver_filter_sort.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.view_hitch_driver_filter_sort.view

import android.view.View
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hellobikeatlas.R

val View.rcFilterSort: HitchNewHomeRecyclerViewInScroll get() = findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcFilterSort)!!
