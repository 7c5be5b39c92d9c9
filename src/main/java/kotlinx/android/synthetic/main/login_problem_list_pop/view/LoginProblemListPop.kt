// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/login_problem_list_pop.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.login_problem_list_pop.view

import android.view.View
import android.widget.ImageView
import android.widget.ListView
import com.cytavel.hellobikeatlas.R

val View.cancel_image: ImageView get() = findViewById<ImageView>(R.id.cancel_image)!!
val View.problem_lv: ListView get() = findViewById<ListView>(R.id.problem_lv)!!
