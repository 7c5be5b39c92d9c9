package com.cytavel.map.collection

import android.Manifest
import android.content.Context
import android.telephony.TelephonyManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellIdentityNrBuilder
import org.robolectric.shadows.CellInfoNrBuilder
import org.robolectric.shadows.CellSignalStrengthNrBuilder

/** The cell collection: nothing without the fine location permission, and each cell with its radio type. */
@RunWith(RobolectricTestRunner::class)
class HLCellInfoCollectionTest {
    @Test
    fun withoutLocationPermissionNoCellIsCollected() {
        assertTrue(HLCellInfoCollection().collectCellInfo(RuntimeEnvironment.getApplication()).isEmpty())
    }

    @Test
    fun aFiveGCellIsCollectedAsNr() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val telephony = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(telephony).setAllCellInfo(listOf(CellInfoNrBuilder.newBuilder()
            .setCellIdentity(CellIdentityNrBuilder.newBuilder().setNci(68_719_476_734L).setTac(4660).build())
            .setCellSignalStrength(CellSignalStrengthNrBuilder.newBuilder().build())
            .setRegistered(true)
            .build()))

        val cell = HLCellInfoCollection().collectCellInfo(app).single()
        assertEquals(CellType.CellInfoNr, cell.cellType)
        assertEquals(68_719_476_734L, cell.cid)
        assertEquals(4660, cell.lac)
    }
}
