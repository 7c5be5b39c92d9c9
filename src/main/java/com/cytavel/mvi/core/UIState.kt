/*
 * A marker type that bounds the state MVIAndroidViewModel publishes through uiState.
 */
package com.cytavel.mvi.core

interface UIState
