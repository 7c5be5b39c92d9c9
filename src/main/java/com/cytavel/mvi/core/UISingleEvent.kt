/*
 * A marker type that bounds the one-off events MVIAndroidViewModel sends to collectors.
 */
package com.cytavel.mvi.core

interface UISingleEvent
