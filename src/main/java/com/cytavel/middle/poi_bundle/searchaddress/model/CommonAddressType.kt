/*
 * Lists three kinds of common address: Home, Company and Star.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

enum class CommonAddressType {
    Home, Company, Star
}
