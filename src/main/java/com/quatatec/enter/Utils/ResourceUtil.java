/*
 * Looks up resource ids by name inside the host app's package, so layouts, views and drawables can
 * be found by name alone. getIdentifier returns 0 when the name does not exist.
 */
package com.quatatec.enter.Utils;

import android.content.Context;
import android.view.View;

/** 按名字查找本包的资源 */
public class ResourceUtil {

    private static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static <T extends View> T findView(Context context, View parent, String name) {
        // The view type is taken from the caller's variable. A mismatch therefore fails with
        // ClassCastException at the assignment, not here.
        return parent.findViewById(getId(context, name));
    }
}
