/*
 * Shared string constants: a suffix for footer names and the name of the reload action.
 */
package com.cytavel.library.lego.protocol

const val footerSuffix = "_footer"
const val reloadAction = "legoCallNative/reload"
