/*
 * Single-choice list adapter for a driver's cars. Each row shows the plate, model name and colour,
 * and the row at choosePosition is drawn checked with a highlighted background. Tapping a
 * different row updates the choice, redraws all rows and reports the new index to the listener.
 * The selection lives only in this adapter and starts at defaultChoosePosition. The list is fixed
 * at construction.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveCarInfo
import com.cytavel.hitchplatform.utils.runNoQuickClick

class HitchDriverCarAdapter(
    private val context: Context,
    private val list: List<DriverReceiveCarInfo.CarEntity>,
    private val defaultChoosePosition: Int
) : RecyclerView.Adapter<HitchDriverCarAdapter.ViewHolder>() {
    /**
     * This is the only index drawn as checked. If defaultChoosePosition is outside 0 until
     * list.size, no row starts checked.
     */
    private var choosePosition = defaultChoosePosition
    private var onItemListener: OnItemListener? = null
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]
        holder.tvCarPlateNum.text = data.vehiclePlateNum
        holder.tvCarName.text = data.vehicleModelName
        holder.tvCarColor.text = data.color
        if(position == choosePosition) {
            holder.ivChooseCar.setImageResource(R.drawable.hitch_icon_checkbox_checked)
            holder.itemView.background = ContextCompat.getDrawable(context, R.drawable.hitch_shape_radius_8dp_stroke_0088ff_solid_140088ff)
        } else {
            holder.ivChooseCar.setImageResource(R.drawable.hitch_icon_checkbox_uncheck)
            holder.itemView.background = ContextCompat.getDrawable(context, R.drawable.hitch_shape_radius_8dp_stroke_e1e6eb_solid_f7f9fa)
        }
        // A new listener is set on every bind and captures this bind's position. The full rebind
        // that follows a change refreshes it for every row.
        holder.itemView.setOnClickListener {
            runNoQuickClick {
                // Tapping the row that is already chosen does nothing, so onChoose fires only on a
                // real change. Example: choosePosition is 0 and row 2 is tapped, so rows rebind,
                // row 2 shows checked and onChoose(2) fires.
                if (choosePosition != position) {
                    // Rebinding runs on a later layout pass, so it sees the choosePosition
                    // assigned on the next line.
                    notifyDataSetChanged()
                    choosePosition = position
                    onItemListener?.onChoose(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.hitch_layout_driver_car_info, parent, false)
        return ViewHolder(view)
    }

    /**
     * Passing null stops choice callbacks.
     */
    fun setOnItemListener(onItemListener: OnItemListener?) {
        this.onItemListener = onItemListener
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCarPlateNum: TextView = view.findViewById(R.id.tvCarPlateNum)
        val tvCarName: TextView = view.findViewById(R.id.tvCarName)
        val tvCarColor: TextView = view.findViewById(R.id.tvCarColor)
        val ivChooseCar: ImageView = view.findViewById(R.id.ivChooseCar)
    }

    interface OnItemListener {
        fun onChoose(position: Int)
    }

}
