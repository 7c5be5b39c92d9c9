// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/pb_activity_withdraw_detail_info.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.pb_activity_withdraw_detail_info

import android.app.Activity
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.ui.view.HMUITopBarNew
import com.cytavel.ui.widget.HMUIStateView

val Activity.title_bar: HMUITopBarNew get() = findViewById<HMUITopBarNew>(R.id.title_bar)!!
val Activity.magic_view: MagicBoxLayout get() = findViewById<MagicBoxLayout>(R.id.magic_view)!!
val Activity.state_view: HMUIStateView get() = findViewById<HMUIStateView>(R.id.state_view)!!
