package com.cytavel.viewkit.theme

/**
 * The function colours of a theme (HLPHTheme.function); no theme sets any yet.
 */
interface FunctionTheme
