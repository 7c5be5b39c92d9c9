// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/poi_fragment_city_list.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.poi_fragment_city_list

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.poi.business.search.city.view.HLPHPOICityLetterBarView
import com.cytavel.hellobikeatlas.R

val Fragment.rvCityList: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rvCityList)!!
val Fragment.letterBarView: HLPHPOICityLetterBarView get() = requireView().findViewById<HLPHPOICityLetterBarView>(R.id.letterBarView)!!
val Fragment.llException: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llException)!!
val Fragment.ivExceptionIcon: ImageView get() = requireView().findViewById<ImageView>(R.id.ivExceptionIcon)!!
val Fragment.tvExceptionText: TextView get() = requireView().findViewById<TextView>(R.id.tvExceptionText)!!
