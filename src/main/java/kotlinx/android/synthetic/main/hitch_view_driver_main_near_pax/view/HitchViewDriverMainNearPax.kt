// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_view_driver_main_near_pax.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_view_driver_main_near_pax.view

import android.view.View
import android.widget.LinearLayout
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hellobikeatlas.R

val View.llData: LinearLayout get() = findViewById<LinearLayout>(R.id.llData)!!
val View.paxRecycleLeft: HitchNewHomeRecyclerViewInScroll get() = findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.paxRecycleLeft)!!
val View.paxRecycleRight: HitchNewHomeRecyclerViewInScroll get() = findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.paxRecycleRight)!!
