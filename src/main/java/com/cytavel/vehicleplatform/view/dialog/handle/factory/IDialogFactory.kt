/*
 * Dialog factory contract: create builds a dialog or null from T; provideDefaultStyle registers a
 * fallback style per bizScene.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.factory

import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.IDialog

interface IDialogFactory<T> {
    fun create(data: T, listeners: Listeners?, bizScene: String): IDialog?
    fun provideDefaultStyle(style: T, bizScene: String)
}
