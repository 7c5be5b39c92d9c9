package com.cytavel.userbundle.business.login.utils

import org.junit.Assert.assertEquals
import org.junit.Test

/** The login screen's phone check: what may be sent a code. */
class PhoneFormatTest {

    @Test
    fun mainlandMobileNumberPassesWithTheSpacesTheInputAdds() {
        assertEquals(Pair(PHONE_FORMAT_OK, "13800138000"), checkPhoneFormat("138 0013 8000"))
    }

    @Test
    fun emptyWrongLengthPrefixOrCharactersAreRefused() {
        assertEquals(PHONE_FORMAT_EMPTY, checkPhoneFormat(" ").first)
        assertEquals(PHONE_FORMAT_EMPTY, checkPhoneFormat(null).first)
        assertEquals(PHONE_FORMAT_INVALID, checkPhoneFormat("1380013800").first)
        assertEquals(PHONE_FORMAT_INVALID, checkPhoneFormat("23800138000").first)
        assertEquals(PHONE_FORMAT_INVALID, checkPhoneFormat("1380013800a").first)
    }
}
