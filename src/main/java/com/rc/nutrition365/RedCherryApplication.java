package com.rc.nutrition365;

import com.tencent.tinker.loader.TinkerLoader;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application the manifest names: Tinker's shell, which loads any installed patch and then
 * hands every lifecycle call to RedCherryApplicationLike.
 */
public class RedCherryApplication extends TinkerApplication {

    public RedCherryApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.rc.nutrition365.RedCherryApplicationLike",
                TinkerLoader.class.getName(), false);
    }
}
