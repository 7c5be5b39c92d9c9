/*
 * Visibility checks for a column, treating alpha at or below 0.01 as hidden.
 */
package com.cytavel.vehicle.ui.rollingview

fun DigitColumn.isTargetVisible(): Boolean = targetAlpha > 0.01f

// 判断列当前是否可见
fun DigitColumn.isVisible(): Boolean = alpha > 0.01f
