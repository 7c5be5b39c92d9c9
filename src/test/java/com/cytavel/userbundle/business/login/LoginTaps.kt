package com.cytavel.userbundle.business.login

import com.cytavel.userbundle.business.login.utils.UserDoubleClick

/**
 * The login screens drop a tap within half a second of the last one, timed on the clock that each
 * test starts afresh; a test that taps forgets the last tap before and after, so no other test's
 * tap counts against its own.
 */
internal fun forgetTheLastLoginTap() {
    UserDoubleClick::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
}
