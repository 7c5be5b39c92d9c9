// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/activity_sc_emergency_contact.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.activity_sc_emergency_contact

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Activity.rvContact: RecyclerView get() = findViewById<RecyclerView>(R.id.rvContact)!!
val Activity.tvAddContact: TextView get() = findViewById<TextView>(R.id.tvAddContact)!!
