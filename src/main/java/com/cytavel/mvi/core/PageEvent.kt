/*
 * A marker type with no members that bounds what PageEventDispatcher accepts.
 */
package com.cytavel.mvi.core

interface PageEvent
