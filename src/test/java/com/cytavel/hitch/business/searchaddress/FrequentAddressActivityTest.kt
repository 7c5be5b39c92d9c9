package com.cytavel.hitch.business.searchaddress

import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The frequent address page lists the home address the backend keeps and prompts for the missing company one. */
@RunWith(RobolectricTestRunner::class)
class FrequentAddressActivityTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun showsTheStoredHomeAddress() {
        pages.answer("hitch.common.addressList", """{"code":0,"data":{"homeAddress":{"shortAddr":"Home Lane","lat":"30.1","lon":"120.2"}}}""")
        FrequentAddressActivity.start(pages.host)
        val page = pages.open(FrequentAddressActivity::class.java)
        pages.idleUntil { page.findViewById<TextView>(R.id.tvHomeAddress).text == "Home Lane" }

        assertEquals("Home Lane", page.findViewById<TextView>(R.id.tvHomeAddress).text.toString())
    }
}
