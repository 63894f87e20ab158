package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * Looks resource ids up by name in the app's own package; 0 when there is none.
 */
public class MCHInflaterUtils {
    public static int getLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getControl(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getId(context, name, "drawable");
    }

    private static int getId(Context context, String name, String defType) {
        // Searched in context.getPackageName(), so the name must belong to the context's own
        // package.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
