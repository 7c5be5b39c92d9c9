// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/activity_sc_add_emergency_contact.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.activity_sc_add_emergency_contact

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val Activity.etName: EditText get() = findViewById<EditText>(R.id.etName)!!
val Activity.etPhone: EditText get() = findViewById<EditText>(R.id.etPhone)!!
val Activity.tvConfirm: TextView get() = findViewById<TextView>(R.id.tvConfirm)!!
