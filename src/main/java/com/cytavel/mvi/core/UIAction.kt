/*
 * A marker type that bounds the actions MVIAndroidViewModel accepts and handles.
 */
package com.cytavel.mvi.core

interface UIAction
