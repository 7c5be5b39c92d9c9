package com.cytavel.poi.business.search.view.addresssearch

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.poi.business.search.view.HLPHPOIEditText
import com.cytavel.servicepoi.model.HLPHPOISearchAddressType
import com.cytavel.ui.util.HMUIKeyboardHelper

/**
 * The search page's bar: the city input, the input of the address the page looks for (position 0),
 * one input per waypoint (positions 1..), the map select entry and the confirm button shown while
 * there are waypoints. Text set by bindData and the setters reaches no listener.
 */
class AddressSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val etCity: EditText
    private val tvCityMark: TextView
    private val etPoi: HLPHPOIEditText
    private val tvAddWaypoint: TextView
    private val tvMapSelect: TextView
    private val llWaypoints: LinearLayout
    private val tvConfirm: TextView

    // The address input and then the waypoint inputs, so an input's index is its position
    private val poiEdits = mutableListOf<HLPHPOIEditText>()

    private var listener: AddressSearchViewListener? = null
    private var model: AddressSearchBarModel? = null
    private var binding = false
    private var editChanged = false

    /** The position of the input last edited: 0 the address input, n the n-th waypoint. */
    var editingWaypointNo: Int = 0
        private set

    /** Every city text the user typed, in order; the last is the current one. */
    val allCityInputText: List<String>?
        get() = cityInputs

    /** Every address text the user typed, in order; the last is the current one. */
    val allPoiInputText: List<String>?
        get() = poiInputs

    private val cityInputs = mutableListOf<String>()
    private val poiInputs = mutableListOf<String>()

    init {
        orientation = VERTICAL
        // The bar takes the first focus itself, so no input starts editing on its own.
        isFocusableInTouchMode = true
        LayoutInflater.from(context).inflate(R.layout.poi_view_address_search, this, true)
        etCity = findViewById(R.id.etCity)
        tvCityMark = findViewById(R.id.tvCityMark)
        etPoi = findViewById(R.id.etPoi)
        tvAddWaypoint = findViewById(R.id.tvAddWaypoint)
        tvMapSelect = findViewById(R.id.tvMapSelect)
        llWaypoints = findViewById(R.id.llWaypoints)
        tvConfirm = findViewById(R.id.tvConfirm)

        etCity.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && !binding) listener?.onStartEditCity()
        }
        etCity.addTextChangedListener(afterChanged { text ->
            if (cityInputs.lastOrNull() != text) cityInputs.add(text)
            listener?.onCitySearchQueryChanged(text)
        })
        bindPoiEdit(etPoi, findViewById(R.id.tvPoiClear))
        tvAddWaypoint.setOnClickListener { listener?.onAddWaypointClick() }
        tvMapSelect.setOnClickListener { listener?.onMapSelectClick() }
        tvConfirm.setOnClickListener { listener?.onConfirmClick() }
        tvConfirm.visibility = View.GONE
    }

    fun setAddressSearchViewListener(listener: AddressSearchViewListener?) {
        this.listener = listener
    }

    /** Waypoints are offered only where the page looks for a destination. */
    fun setOriginSearchType(searchType: Int) {
        tvAddWaypoint.visibility = if (searchType == HLPHPOISearchAddressType.HL_PH_POI_SEARCH_ADDRESS_END) View.VISIBLE else View.GONE
    }

    /** Applies the parts of the model that changed since the last one. */
    fun bindData(newModel: AddressSearchBarModel) {
        val old = model
        model = newModel
        silently {
            if (old?.cityName != newModel.cityName) etCity.setText(newModel.cityName)
            etCity.hint = newModel.cityHint
            tvCityMark.visibility = if (newModel.cityClickMarkVisible) View.VISIBLE else View.GONE
            etPoi.isEnabled = newModel.poiSearchAble
            if (old?.poiText != newModel.poiText) etPoi.setText(newModel.poiText)
            etPoi.hint = newModel.poiHint
            tvMapSelect.visibility = if (newModel.mapSelectVisible) View.VISIBLE else View.GONE
            bindWaypoints(old?.waypointNames, newModel.waypointNames)
        }
        tvConfirm.visibility = if (newModel.waypointNames.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setSelectedCity(city: String) {
        silently { etCity.setText(city) }
    }

    /** Shows the chosen address in the input being edited. */
    fun setSelectedPoi(poi: String) {
        val edit = poiEdits.getOrNull(editingWaypointNo) ?: return
        silently { edit.setText(poi) }
        editChanged = false
    }

    /** Empties the input being edited, which searches again with no text. */
    fun clearCurrentPoiSearchInput() {
        poiEdits.getOrNull(editingWaypointNo)?.setText("")
    }

    fun focusEditText(position: Int) {
        val edit = poiEdits.getOrNull(position) ?: return
        HMUIKeyboardHelper.showKeyboard(edit, false)
        edit.setSelection(edit.text?.length ?: 0)
    }

    private fun bindWaypoints(oldNames: List<String>?, names: List<String>) {
        val rebuilt = oldNames?.size != names.size
        if (rebuilt) {
            llWaypoints.removeAllViews()
            poiEdits.retainAll(listOf(etPoi))
            names.forEach { _ -> addWaypointRow() }
        }
        names.forEachIndexed { index, name ->
            if (rebuilt || oldNames?.getOrNull(index) != name) poiEdits[index + 1].setText(name)
        }
    }

    private fun addWaypointRow() {
        val row = LayoutInflater.from(context).inflate(R.layout.poi_item_address_search_waypoint, llWaypoints, false)
        llWaypoints.addView(row)
        val edit = row.findViewById<HLPHPOIEditText>(R.id.etWaypoint)
        bindPoiEdit(edit, row.findViewById(R.id.tvWaypointClear))
        row.findViewById<View>(R.id.tvWaypointUp).setOnClickListener {
            val position = poiEdits.indexOf(edit)
            if (position > 1) listener?.onMoveWaypoint(position, position - 1)
        }
        row.findViewById<View>(R.id.tvWaypointRemove).setOnClickListener {
            val position = poiEdits.indexOf(edit)
            if (editingWaypointNo == position) editingWaypointNo = 0
            else if (editingWaypointNo > position) editingWaypointNo -= 1
            listener?.onWaypointRemoved(position)
        }
    }

    /** Wires one address input: its position is its index in poiEdits, read when it fires. */
    private fun bindPoiEdit(edit: HLPHPOIEditText, clear: View) {
        poiEdits.add(edit)
        edit.setOnFocusChangeListener { _, hasFocus ->
            val position = poiEdits.indexOf(edit)
            if (binding || position < 0) return@setOnFocusChangeListener
            if (hasFocus) {
                editingWaypointNo = position
                editChanged = false
                listener?.onStartEditPoi()
            } else {
                listener?.onPoiTextEditEnd(position, editChanged)
                listener?.onClearFocus(position)
            }
        }
        edit.addTextChangedListener(afterChanged { text ->
            editChanged = true
            if (poiInputs.lastOrNull() != text) poiInputs.add(text)
            listener?.onPoiSearchQueryChanged(text, edit.textSource)
        })
        clear.setOnClickListener {
            val position = poiEdits.indexOf(edit)
            editingWaypointNo = position
            edit.setText("")
            listener?.onClearButtonClicked(position)
        }
    }

    private fun afterChanged(onChanged: (String) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (!binding) onChanged(s?.toString().orEmpty())
        }
    }

    private inline fun silently(block: () -> Unit) {
        binding = true
        try {
            block()
        } finally {
            binding = false
        }
    }
}
