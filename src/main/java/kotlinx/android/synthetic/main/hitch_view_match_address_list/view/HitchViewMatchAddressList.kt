// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_view_match_address_list.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_view_match_address_list.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val View.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
