// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_publish_driver.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_publish_driver

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hellobikeatlas.R

val Activity.topBar: TopBar get() = findViewById<TopBar>(R.id.topBar)!!
val Activity.etFromWhere: EditText get() = findViewById<EditText>(R.id.etFromWhere)!!
val Activity.etToWhere: EditText get() = findViewById<EditText>(R.id.etToWhere)!!
val Activity.etDepartureTime: EditText get() = findViewById<EditText>(R.id.etDepartureTime)!!
val Activity.selectCountLnly: LinearLayout get() = findViewById<LinearLayout>(R.id.selectCountLnly)!!
val Activity.etSelectCount: TextView get() = findViewById<TextView>(R.id.etSelectCount)!!
val Activity.tvSeatStatus: TextView get() = findViewById<TextView>(R.id.tvSeatStatus)!!
val Activity.rllyTripRequireDriver: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rllyTripRequireDriver)!!
val Activity.cbCommonAddrDriver: CheckBox get() = findViewById<CheckBox>(R.id.cbCommonAddrDriver)!!
val Activity.llTip: LinearLayout get() = findViewById<LinearLayout>(R.id.llTip)!!
val Activity.trusteeshipUserGuide: RelativeLayout get() = findViewById<RelativeLayout>(R.id.trusteeshipUserGuide)!!
val Activity.ivTrusteeshipUserGuide: ImageView get() = findViewById<ImageView>(R.id.ivTrusteeshipUserGuide)!!
val Activity.llDriverBottomOperation: LinearLayout get() = findViewById<LinearLayout>(R.id.llDriverBottomOperation)!!
val Activity.tvPreOrder: TextView get() = findViewById<TextView>(R.id.tvPreOrder)!!
val Activity.llDriverBottomOperationForOrderTrusteeship: LinearLayout get() = findViewById<LinearLayout>(R.id.llDriverBottomOperationForOrderTrusteeship)!!
val Activity.tvOrderTrusteeship: TextView get() = findViewById<TextView>(R.id.tvOrderTrusteeship)!!
val Activity.ivOrderTrusteeshipInfo: ImageView get() = findViewById<ImageView>(R.id.ivOrderTrusteeshipInfo)!!
val Activity.tvOrderTrusteeshipCornerMark: ImageView get() = findViewById<ImageView>(R.id.tvOrderTrusteeshipCornerMark)!!
val Activity.space: Space get() = findViewById<Space>(R.id.space)!!
