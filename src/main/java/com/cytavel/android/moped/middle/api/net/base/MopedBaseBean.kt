/*
 * Empty serializable base class that response beans can extend to become serializable.
 */
package com.cytavel.android.moped.middle.api.net.base

import java.io.Serializable

open class MopedBaseBean: Serializable
