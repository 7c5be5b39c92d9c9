package com.cytavel.publicbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPHandleTest {

    @Test
    public void valuesWrittenThroughOneHandleAreReadThroughAnother() {
        Context context = RuntimeEnvironment.getApplication();
        SPHandle.getInstance(context, "sp_user_login").putString("guid", "u1").putInt("count", 3);
        SPHandle fresh = SPHandle.newInstance(context, "sp_user_login");
        assertEquals("u1", fresh.getString("guid"));
        assertEquals(3, fresh.getInt("count"));
        assertNull(SPHandle.getInstance(context, "other_file").getString("guid"));
        assertSame(SPHandle.getInstance(context), SPHandle.getDefault(context));
    }

    @Test
    public void getObjectReadsStoredJson() {
        Context context = RuntimeEnvironment.getApplication();
        JsonUtilsTest.Item item = new JsonUtilsTest.Item();
        item.guid = "m9";
        SPHandle handle = SPHandle.getInstance(context);
        handle.putString("msg", JsonUtils.toJson(item));
        assertEquals("m9", handle.getObject("msg", JsonUtilsTest.Item.class).guid);
        handle.remove("msg");
        assertFalse(handle.contains("msg"));
        assertNull(handle.getObject("msg", JsonUtilsTest.Item.class));
    }
}
