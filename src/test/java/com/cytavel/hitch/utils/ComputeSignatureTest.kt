package com.cytavel.hitch.utils

import com.cytavel.hitchplatform.utils.md5
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The addrSign that route and publish requests carry for their start and end addresses. */
class ComputeSignatureTest {

    @Test
    fun signsTheOrderedPairWithTwentyMiddleDigitsOfTheSaltedMd5() {
        val sign = computeSignature("People's Square", "Hongqiao Station")
        assertEquals(md5("People's Square,Hongqiao Station<SIGN_SALT>").substring(6, 26), sign)
        assertTrue(sign.matches(Regex("[0-9a-f]{20}")))
        // The same pair signs the same way; swapping start and end does not.
        assertEquals(sign, computeSignature("People's Square", "Hongqiao Station"))
        assertNotEquals(sign, computeSignature("Hongqiao Station", "People's Square"))
        // A missing address is signed as the text "null", not skipped.
        assertEquals(md5("null,Hongqiao Station<SIGN_SALT>").substring(6, 26), computeSignature(null, "Hongqiao Station"))
    }
}
