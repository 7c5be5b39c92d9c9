// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/poi_view_common_address.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.poi_view_common_address.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val View.rvCommonAddress: RecyclerView get() = findViewById<RecyclerView>(R.id.rvCommonAddress)!!
