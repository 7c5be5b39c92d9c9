package com.cytavel.atlas.application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The app's Application: Tinker's loader application, which loads any installed patch and then
 * hands each call on to the delegate it creates by name, AtlasApplicationLike.
 */
public class AtlasApplication extends TinkerApplication {

    public AtlasApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.cytavel.atlas.application.AtlasApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
