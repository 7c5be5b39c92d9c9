// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/view_hitch_driver_filter_bar.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.view_hitch_driver_filter_bar.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val View.recyclerViewCity: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerViewCity)!!
val View.recyclerViewIntercity: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerViewIntercity)!!
