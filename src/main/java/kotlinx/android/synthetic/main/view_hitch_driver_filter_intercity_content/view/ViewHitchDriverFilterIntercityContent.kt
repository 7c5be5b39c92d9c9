// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/view_hitch_driver_filter_intercity_content.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.view_hitch_driver_filter_intercity_content.view

import android.view.View
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterAllView
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterCityView
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterDistrictAndCountyView
import com.cytavel.hitch.business.main.driver.v2.view.HitchDriverFilterSortView
import com.cytavel.hitch.business.main.driver.view.HitchMantleView
import com.cytavel.hellobikeatlas.R

val View.hcMaskView: HitchMantleView get() = findViewById<HitchMantleView>(R.id.hcMaskView)!!
val View.hcIntercityFilterSort: HitchDriverFilterSortView get() = findViewById<HitchDriverFilterSortView>(R.id.hcIntercityFilterSort)!!
val View.hcIntercityFilterAll: HitchDriverFilterAllView get() = findViewById<HitchDriverFilterAllView>(R.id.hcIntercityFilterAll)!!
val View.hcFilterCity: HitchDriverFilterCityView get() = findViewById<HitchDriverFilterCityView>(R.id.hcFilterCity)!!
val View.hcFilterDistrictAndCounty: HitchDriverFilterDistrictAndCountyView get() = findViewById<HitchDriverFilterDistrictAndCountyView>(R.id.hcFilterDistrictAndCounty)!!
