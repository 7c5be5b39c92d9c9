/*
 * Location listener that can also supply a BusinessOption.
 */
package com.cytavel.mapbundle;

public interface OptionLocationListener extends LocationListener {
    BusinessOption getBusinessOption();
}
