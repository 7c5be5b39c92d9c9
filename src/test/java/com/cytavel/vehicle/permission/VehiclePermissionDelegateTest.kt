package com.cytavel.vehicle.permission

import android.Manifest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VehiclePermissionDelegateTest {

    @Test
    fun locationNeedsFineAndCoarseAndBackgroundLocationAlsoItsOwnGrant() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertFalse(VehiclePermissionDelegate.hasLocationPermission(app))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertTrue(VehiclePermissionDelegate.hasLocationPermission(app))
        assertFalse(VehiclePermissionDelegate.hasBackgroundLocationPermission(app))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        assertTrue(VehiclePermissionDelegate.hasBackgroundLocationPermission(app))
    }
}
