package com.bytedance.labcv.bytedcertsdk.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceLiveInfoTest {
    @Test
    public void survivesAParcelAndWritesNestedJson() throws Exception {
        FaceLiveInfo info = new FaceLiveInfo(new EncryptInfo("video-data", "image-data"));
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        assertEquals(info, FaceLiveInfo.CREATOR.createFromParcel(parcel));
        assertEquals("image-data", info.toJson().getJSONObject("info").getString("image"));
        parcel.recycle();
    }
}
