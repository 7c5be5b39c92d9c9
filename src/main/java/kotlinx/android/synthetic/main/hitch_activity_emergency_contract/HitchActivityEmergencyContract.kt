// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_emergency_contract.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_emergency_contract

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R

val Activity.rvContact: RecyclerView get() = findViewById<RecyclerView>(R.id.rvContact)!!
