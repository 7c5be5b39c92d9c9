package com.cytavel.business.hitch.common.retain.ui.state

import android.os.Parcelable
import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import kotlinx.parcelize.Parcelize
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * What the retention dialog shows: header texts, an optional illustration, guide rows, a radio
 * group, floating strips above the sheet and the bottom buttons. It travels to the dialog as a
 * Parcelable argument.
 */
@Parcelize
data class HitchRetentionDialogUIState(
    val title: RichTextEntity? = null,
    val subTitle: RichTextEntity? = null,
    val ils: HitchRetentionDialogIllustrationModule? = null,
    val operations: List<HitchRetentionDialogOperationGuideItem> = emptyList(),
    val radioOperations: HitchRetentionDialogRadioOperation = HitchRetentionDialogRadioOperation(),
    val strips: FloatingStripsModule? = null,
    val bottomButtons: List<HitchRetentionDialogBottomButtonModule> = emptyList()
) : UIState, Parcelable

/** Types 0 and 1 are images, any other type a Lottie animation; resW:resH is the aspect ratio. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchRetentionDialogIllustrationModule(
    val type: Int = 0,
    val resUrl: String = "",
    val resW: Int = 0,
    val resH: Int = 0
) : Parcelable {
    /** Shown only with a resource and a usable size. */
    val valid: Boolean
        get() = resUrl.isNotEmpty() && resW > 0 && resH > 0
}

/** A click target of a guide row: what to do and of which kind. */
@Parcelize
data class HitchRetentionDialogOperationModule(
    val action: String? = null,
    val type: String? = null
) : Parcelable

@Parcelize
data class HitchRetentionDialogOperationGuideItem(
    val title: RichTextEntity? = null,
    val subTitle: RichTextEntity? = null,
    val leftIconUrl: String? = null,
    val rightButton: String? = null,
    val action: String? = null,
    val module: HitchRetentionDialogOperationModule? = null,
    val rightModule: HitchRetentionDialogOperationModule? = null
) : Parcelable

@Parcelize
data class HitchRetentionDialogRadioOperation(
    val showed: Boolean = false,
    val title: RichTextEntity? = null,
    val items: List<HitchRetentionDialogRadioOperationItem> = emptyList()
) : Parcelable

@Parcelize
data class HitchRetentionDialogRadioOperationItem(
    val title: RichTextEntity? = null,
    val value: String = "",
    val selected: Boolean = false
) : Parcelable

/** A border in dp; colors, when given, draw it as a left-to-right gradient. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchRetentionDialogBorder(
    val width: Float = 0f,
    val color: String = "",
    val colors: List<String>? = null,
    val corners: Float = 0f
) : Parcelable

/** A small label pinned to a button's top end corner. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchRetentionDialogCornerMarker(
    val text: String = "",
    val textColor: String = "#FFFFFF",
    val backgroundColor: String = "#FF5A28"
) : Parcelable

/** module and type are handed back to the dialog's caller when the button is clicked. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchRetentionDialogBottomButtonModule(
    val text: RichTextEntity? = null,
    val backgroundColorList: List<String>? = null,
    val backgroundBorder: HitchRetentionDialogBorder? = null,
    val cornerMarker: HitchRetentionDialogCornerMarker? = null,
    val module: String = "",
    val type: String? = null
) : Parcelable

/** Strips turn over every interval milliseconds. */
@Parcelize
data class FloatingStripsModule(
    val items: List<FloatingStripsItemModule> = emptyList(),
    val interval: Int = 3000
) : Parcelable

/** Colors are #RRGGBB or #RRGGBBAA; textSize is in sp. */
@Parcelize
data class FloatingStripsItemModule(
    val text: String? = null,
    val textSize: Float = 12f,
    val textColor: String = "#FFFFFF",
    val leftIconUrl: String? = null,
    val backgroundColorList: List<String>? = null,
    val border: HitchRetentionDialogBorder? = null
) : Parcelable
