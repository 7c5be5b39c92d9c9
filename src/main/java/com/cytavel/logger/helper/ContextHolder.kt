/*
 * Wraps a Context in a mutable holder used by BasicInfoHelper.
 */
package com.cytavel.logger.helper

import android.content.Context

class ContextHolder(var context: Context)
