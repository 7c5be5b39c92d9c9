// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_safe_guarantee_view.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_safe_guarantee_view.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val View.recyclerViewTopTitleView: TextView get() = findViewById<TextView>(R.id.recyclerViewTopTitleView)!!
val View.recyclerViewTopView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerViewTopView)!!
