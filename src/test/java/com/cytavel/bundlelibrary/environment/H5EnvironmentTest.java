package com.cytavel.bundlelibrary.environment;

import static org.junit.Assert.assertEquals;

import com.alnovel.business.environment.server.DriverAuthComponent;
import com.alnovel.business.helper.DriverAuthH5Helper;

import org.junit.After;
import org.junit.Test;

/** A module's h5 pages in the environment it is switched to, as the driver-auth pages resolve them. */
public class H5EnvironmentTest {

    @After
    public void backToPro() {
        DriverAuthComponent.INSTANCE.switchEnvironment("pro");
    }

    @Test
    public void pagesOfATestEnvironmentAreInItsFolderAndProductionPagesAreNot() {
        DriverAuthComponent.INSTANCE.switchEnvironment("fat");
        assertEquals("https://m.rides.example/AppRidesHitchH5/fat/latest/index.html#/apply",
                DriverAuthH5Helper.INSTANCE.resolveUrl("apply"));
        DriverAuthComponent.INSTANCE.switchEnvironment("devTest");
        assertEquals("https://m.rides.example/AppRidesHitchH5/dev/latest/index.html#/apply",
                DriverAuthH5Helper.INSTANCE.resolveUrl("apply"));
        DriverAuthComponent.INSTANCE.switchEnvironment("pro");
        assertEquals("https://m.rides.example/AppRidesHitchH5/latest/index.html#/apply",
                DriverAuthH5Helper.INSTANCE.resolveUrl("apply"));
    }
}
