/*
 * Declares a final class with no fields, methods or constructors of its own.
 */
package com.cytavel.userbundle.business.setting;

public final class EmptySettingMarker {
}
