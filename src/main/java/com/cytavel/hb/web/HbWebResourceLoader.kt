/*
 * Declares a memberless interface, so implementers gain only a shared supertype.
 */
package com.cytavel.hb.web

interface HbWebResourceLoader {
}
