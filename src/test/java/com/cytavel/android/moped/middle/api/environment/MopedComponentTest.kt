package com.cytavel.android.moped.middle.api.environment

import com.cytavel.gateway.EnvironmentManger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The moped h5 pages follow the gateway's env type, each env in its own folder of the h5 hosts. */
class MopedComponentTest {

    @After
    fun reset() = EnvironmentManger.getInstance().setEnv("pro")

    @Test
    fun theH5PagesOfTheEnvLieInItsFolder() {
        EnvironmentManger.getInstance().setEnv("fat")
        val h5 = MopedComponent.getInstance().h5Environment
        assertEquals("https://m.bikeshare.example/ebike-h5/fat/latest/", h5.getHostUrl())
        assertEquals("https://m.bikeshare.example/ebike-h5/fat/latest/rule.html", h5.resolveHostUrl("rule.html"))
        assertEquals("https://m.bikeshare.example/AppEBikeH5/fat/index.html#/journey/detail", h5.getPathUrl("journey/detail"))
        assertEquals("https://m.rideshare.example/ebike-h5/fat/a.html", h5.getBasePathUrl("a.html"))

        EnvironmentManger.getInstance().setEnv("devTest")
        assertEquals("https://m.bikeshare.example/ebike-h5/dev/b.html", MopedComponent.getInstance().h5Environment.getHostPathUrl("b.html"))
        EnvironmentManger.getInstance().setEnv("pro")
        assertEquals("https://m.bikeshare.example/ebike-h5/latest/", MopedComponent.getInstance().h5Environment.getHostUrl())
        assertNull(EnvironmentManger.getInstance().getH5Environment("hitch"))
    }
}
