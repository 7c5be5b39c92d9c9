// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/pre_pay_view_hellopay_dialog.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.pre_pay_view_hellopay_dialog.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.allpay.view.PayMaxHeightRecyclerView
import com.cytavel.hellobikeatlas.R

val View.pre_pay_back_iv: ImageView get() = findViewById<ImageView>(R.id.pre_pay_back_iv)!!
val View.cancelView: TextView get() = findViewById<TextView>(R.id.cancelView)!!
val View.pre_pay_view_rv: PayMaxHeightRecyclerView get() = findViewById<PayMaxHeightRecyclerView>(R.id.pre_pay_view_rv)!!
