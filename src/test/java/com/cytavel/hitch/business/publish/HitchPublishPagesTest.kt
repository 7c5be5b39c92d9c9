package com.cytavel.hitch.business.publish

import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The driver's publish page opens from its starter and stays up. */
@RunWith(RobolectricTestRunner::class)
class HitchPublishPagesTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun driverPublishOpensForARoute() {
        HitchPublishDriverActivity.start(pages.host, HitchRoute())
        assertFalse(pages.open(HitchPublishDriverActivity::class.java).isFinishing)
    }
}
