// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_view_driver_main_sort.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_view_driver_main_sort.view

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.cytavel.hellobikeatlas.R

val View.rgSort: RadioGroup get() = findViewById<RadioGroup>(R.id.rgSort)!!
val View.rbIntelligent: RadioButton get() = findViewById<RadioButton>(R.id.rbIntelligent)!!
val View.rbStartTime: RadioButton get() = findViewById<RadioButton>(R.id.rbStartTime)!!
val View.rbDistance: RadioButton get() = findViewById<RadioButton>(R.id.rbDistance)!!
val View.rbPrice: RadioButton get() = findViewById<RadioButton>(R.id.rbPrice)!!
