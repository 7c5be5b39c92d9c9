// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/view_hitch_driver_filter_temp_content.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.view_hitch_driver_filter_temp_content.view

import android.view.View
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterAllView
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterSortView
import com.cytavel.hitch.business.main.driver.view.HitchMantleView
import com.cytavel.hitch.business.match.temp.view.HitchTempFilterTimeView
import com.cytavel.hellobikeatlas.R

val View.hcTempMaskView: HitchMantleView get() = findViewById<HitchMantleView>(R.id.hcTempMaskView)!!
val View.hcTempFilterSort: HitchDriverFilterSortView get() = findViewById<HitchDriverFilterSortView>(R.id.hcTempFilterSort)!!
val View.hcTempFilterTime: HitchTempFilterTimeView get() = findViewById<HitchTempFilterTimeView>(R.id.hcTempFilterTime)!!
val View.hcTempFilterAll: HitchDriverFilterAllView get() = findViewById<HitchDriverFilterAllView>(R.id.hcTempFilterAll)!!
