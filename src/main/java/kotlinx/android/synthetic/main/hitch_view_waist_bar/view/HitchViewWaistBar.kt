// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_view_waist_bar.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_view_waist_bar.view

import android.view.View
import android.widget.AdapterViewFlipper
import com.cytavel.hellobikeatlas.R

val View.asvfContent: AdapterViewFlipper get() = findViewById<AdapterViewFlipper>(R.id.asvfContent)!!
