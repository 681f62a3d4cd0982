package com.rc.nutrition365.helper.tinker.util;

import android.app.Application;
import android.content.Context;

/**
 * The Application, kept while Tinker attaches it (set by RedCherryApplicationLike).
 */
public class SampleApplicationContext {
    public static Application application = null;
    public static Context context = null;
}
