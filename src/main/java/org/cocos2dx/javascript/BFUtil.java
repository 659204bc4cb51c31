package org.cocos2dx.javascript;

import android.content.Context;

public class BFUtil {

    // Reads from the app's private preferences file, named after the package.
    public static String getStringWithKey(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }
}
