/*
 * Validates error dialog data and builds the dialog through a one-button or two-button factory,
 * seeded with a default style chosen by scene. Data is rejected, giving null, when neither title
 * nor content has text or when there are more than two buttons. Default styles live in a mutable
 * map keyed by scene string. Two keys are preset, and provideDefaultStyle can add keys but never
 * replace one. Any unknown scene falls back to ecoDefaultStyle, and each style object is shared by
 * all create calls on this instance.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.factory

import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.IDialog
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Mask

class ErrorDialogFactory : IDialogFactory<ErrorDialogData> {
    /**
     * Style for scene "202" and the fallback for any unregistered scene.
     */
    private val ecoDefaultStyle: ErrorDialogData = run {
        ErrorDialogData().apply {
            title = DialogText().apply {
                color = "#242629"
                size = 18f
            }
            content = DialogText().apply {
                color = "#5A6066"
                size = 14f
            }
            // Positional arguments: no close button, corner radius 12f, border width 0, white
            // border and white fill. isInnerTouchable stays null.
            alert = Box(
                false, 12f, 0, "#ffffffff", "#ffffffff",
            )
            mask = Mask(
                clickAutoClose = true,
            )
            // First button has a white fill with a teal outline; second has a two-colour gradient
            // and no border.
            buttonList = arrayOf(
                ButtonListData().apply {
                    size = 16f
                    color = "#00a89d"
                    clickAutoClose = true
                    gradientColors = arrayOf("#ffffff")
                    cornerRadius = 12f
                    borderWidth = 0.5f
                    borderColor = "#00a89d"
                },
                ButtonListData().apply {
                    size = 16f
                    color = "#ffffffff"
                    clickAutoClose = true
                    gradientColors = arrayOf("#ff00b0bb", "#ff00ce9f")
                    cornerRadius = 12f
                    borderWidth = null
                    borderColor = null
                })
        }
    }

    /**
     * Same layout as ecoDefaultStyle but with blue button colours; registered under "201".
     */
    private val hitchDefaultStyle = run {
        ErrorDialogData().apply {
            title = DialogText().apply {
                color = "#242629"
                size = 18f
            }
            content = DialogText().apply {
                color = "#5A6066"
                size = 14f
            }
            alert = Box(
                false, 12f, 0, "#ffffffff", "#ffffffff",
            )
            mask = Mask(
                clickAutoClose = true,
            )
            buttonList = arrayOf(
                ButtonListData().apply {
                    size = 16f
                    color = "#0098FE"
                    clickAutoClose = true
                    gradientColors = null
                    cornerRadius = 12f
                    gradientColors = arrayOf("#ffffff", "#ffffff")
                    borderWidth = 0.5f
                    borderColor = "#0098FE"
                },
                ButtonListData().apply {
                    size = 16f
                    color = "#ffffffff"
                    clickAutoClose = true
                    gradientColors = arrayOf("#0099ff", "#00d8fe")
                    cornerRadius = 12f
                    borderWidth = null
                    borderColor = null
                })
        }
    }

    /**
     * Mutable so provideDefaultStyle can add scenes at runtime; lookups match the exact string.
     */
    private val defaultStyles: HashMap<String, ErrorDialogData> = hashMapOf(
        "202" to ecoDefaultStyle,
        "201" to hitchDefaultStyle
    )

    private fun getDefaultStyle(bizScene: String): ErrorDialogData {
        // Example: "201" gives hitchDefaultStyle, while "999" or "" gives ecoDefaultStyle.
        return defaultStyles[bizScene] ?: ecoDefaultStyle
    }

    override fun create(data: ErrorDialogData, listeners: Listeners?, bizScene: String): IDialog? {
        // A null buttonList counts as zero buttons, so it takes the one-button path below.
        val buttonSize = data.buttonList?.size ?: 0
        // A title or content holding only whitespace counts as missing too.
        if (data.title?.text.isNullOrBlank() && data.content?.text.isNullOrBlank()) {
            return null
        }
        // Extra buttons are not trimmed; the whole dialog is refused.
        if (buttonSize > 2) {
            return null
        }
        // Example: 0 or 1 buttons go to OneBtnDialogFactory and exactly 2 to TwoBtnDialogFactory;
        // a new sub-factory is built on every call.
        return if (buttonSize < 2) {
            OneBtnDialogFactory(getDefaultStyle(bizScene)).create(data, listeners, bizScene)
        } else {
            TwoBtnDialogFactory(getDefaultStyle(bizScene)).create(data, listeners, bizScene)
        }
    }

    override fun provideDefaultStyle(style: ErrorDialogData, bizScene: String) {
        // First registration wins, so "201" and "202" can never be overridden and repeat calls for
        // a scene are ignored.
        if (defaultStyles.containsKey(bizScene)) return
        defaultStyles[bizScene] = style
    }

}
