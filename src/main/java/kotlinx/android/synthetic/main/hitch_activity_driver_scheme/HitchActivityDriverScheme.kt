// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_driver_scheme.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_driver_scheme

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hellobikeatlas.R

val Activity.llOld: LinearLayout get() = findViewById<LinearLayout>(R.id.llOld)!!
val Activity.tvMsg: TextView get() = findViewById<TextView>(R.id.tvMsg)!!
val Activity.svMatch: ScrollView get() = findViewById<ScrollView>(R.id.svMatch)!!
val Activity.llLoading: LinearLayout get() = findViewById<LinearLayout>(R.id.llLoading)!!
val Activity.llContent: LinearLayout get() = findViewById<LinearLayout>(R.id.llContent)!!
val Activity.rvNew: RecyclerView get() = findViewById<RecyclerView>(R.id.rvNew)!!
val Activity.llMore: LinearLayout get() = findViewById<LinearLayout>(R.id.llMore)!!
val Activity.tvFindMoreOrder: TextView get() = findViewById<TextView>(R.id.tvFindMoreOrder)!!
val Activity.llNewError: LinearLayout get() = findViewById<LinearLayout>(R.id.llNewError)!!
val Activity.tvErrorMessage: TextView get() = findViewById<TextView>(R.id.tvErrorMessage)!!
val Activity.tvEmptyMsg: TextView get() = findViewById<TextView>(R.id.tvEmptyMsg)!!
val Activity.tvRePublish: TextView get() = findViewById<TextView>(R.id.tvRePublish)!!
val Activity.ivImage: ImageView get() = findViewById<ImageView>(R.id.ivImage)!!
