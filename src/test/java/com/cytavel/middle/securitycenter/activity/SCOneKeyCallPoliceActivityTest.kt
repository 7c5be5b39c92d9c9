package com.cytavel.middle.securitycenter.activity

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The one-key police page dials the police number when its button is tapped. */
@RunWith(RobolectricTestRunner::class)
class SCOneKeyCallPoliceActivityTest {

    @Test
    fun tapDialsThePolice() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SCOneKeyCallPoliceActivity::class.java)
            .putExtra("userType", 1)
            .putExtra("productType", 1)
        val activity = Robolectric.buildActivity(SCOneKeyCallPoliceActivity::class.java, intent).setup().get()

        activity.findViewById<TextView>(R.id.tvCallPolice).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:110", dial.data.toString())
    }
}
