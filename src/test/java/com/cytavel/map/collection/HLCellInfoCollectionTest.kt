package com.cytavel.map.collection

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Without the fine location permission the cell collection answers an empty list and reads nothing. */
@RunWith(RobolectricTestRunner::class)
class HLCellInfoCollectionTest {
    @Test
    fun withoutLocationPermissionNoCellIsCollected() {
        assertTrue(HLCellInfoCollection().collectCellInfo(RuntimeEnvironment.getApplication()).isEmpty())
    }
}
