/*
 * Holds one resource node: an optional ResourceType, a value as a map, string or list, nested
 * ResourceData children forming a tree, and the widgets, views and view model tied to it.
 */
package com.cytavel.magiccube.model

import android.view.View
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.RichTextModel
import com.cytavel.magiccube.parser.widget.ContainerWidget
import com.cytavel.magiccube.parser.widget.IWidget

open class ResourceData {

    enum class ResourceType {
        IMAGE,
        TEXT_CONTENT,
        JUMPURL,
        BACKGROUND,
        BACKGROUNDIMAGE,
        BORDER_STYLE,
        BORDER_WIDTH,
        BORDER_COLOR,
        BORDER_RADIUS,
        IMAGE_FIT,
        FONT_SIZE,
        FONT_WEIGHT,
        TEXT_COLOR,
        MAX_ROWS,
        CID,
        EID,
        PID,
        BUTTON_NAME,
        BUSINFO,
        BUSINFO_ITEM,
        FOR_EACH,
        MIF,
        CUSTOMER,
        LOTTIE,
        PROGRESS,
        MAX_PROGRESS,
        PROGRESS_COLOR,
        OPACITY
    }

    /**
     * Null until assigned, as are the value fields and child-map fields that follow.
     */
    var resourceMap: HashMap<String, ResourceData>? = null

    var resourceValueMap: Map<String, Any>? = null
    var resourceValue : String? = null
    var resourceValueList : ArrayList<Any>? = null

    var childrenMap: HashMap<String, ResourceData>? = null
    /**
     * Holds one child map per entry, unlike childrenMap, which holds a single keyed set.
     */
    var childrenList: ArrayList<HashMap<String, ResourceData>>? = null
    /**
     * Starts empty rather than null, like richText, so both can be appended to without a null
     * check.
     */
    var view = arrayListOf<IWidget>()

    var richText = ArrayList<RichTextModel>()

    var type: ResourceType? = null

    var placeholderView: View? = null
    var parentView: ContainerWidget? = null

    var viewModel: BaseViewModel? = null

}
