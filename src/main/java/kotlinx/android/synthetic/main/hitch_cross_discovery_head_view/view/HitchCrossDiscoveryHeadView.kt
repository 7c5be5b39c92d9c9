// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_cross_discovery_head_view.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_cross_discovery_head_view.view

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val View.llDiscoverySearch: LinearLayout get() = findViewById<LinearLayout>(R.id.llDiscoverySearch)!!
val View.crossDiscoveryRv: RecyclerView get() = findViewById<RecyclerView>(R.id.crossDiscoveryRv)!!
