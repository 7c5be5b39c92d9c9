package com.cytavel.ads.adapters

/** Handed on when the user closes one ad item of a template (its feedback close icon). */
interface IAdsItemClosedAdapter
