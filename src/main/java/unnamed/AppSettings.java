package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The settings that the screens write and the toucher service and panel read, all in the service's
 * prefs file "MyPrefs".
 */
public class AppSettings {
    private static final String PREFS = "MyPrefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Toucher size in dp; ToucherService reads the same "size" key. */
    public static void setSize(Context context, int size) {
        prefs(context).edit().putInt("size", size).apply();
    }

    public static String getBackgroundColor(Context context) {
        return prefs(context).getString("background_color", "#28323b");
    }

    public static void setBackgroundColor(Context context, String color) {
        prefs(context).edit().putString("background_color", color).apply();
    }

    /** 0–255; the background seek bar shows 127 to 255. */
    public static int getBackgroundAlpha(Context context) {
        return prefs(context).getInt("background_alpha", 230);
    }

    public static void setBackgroundAlpha(Context context, int alpha) {
        prefs(context).edit().putInt("background_alpha", alpha).apply();
    }

    public static boolean isUseBackgroundImage(Context context) {
        return prefs(context).getBoolean("use_background_image", false);
    }

    public static void setUseBackgroundImage(Context context, boolean use) {
        prefs(context).edit().putBoolean("use_background_image", use).apply();
    }

    /** An anim resource id, or 0 for none. */
    public static int getOpenAnimation(Context context) {
        return prefs(context).getInt("open_animation", 0);
    }

    public static void setOpenAnimation(Context context, int animation) {
        prefs(context).edit().putInt("open_animation", animation).apply();
    }

    /** The close animation that setCloseAnimation stores, or 0 for none. */
    public static int getHideAnimation(Context context) {
        return prefs(context).getInt("close_animation", 0);
    }

    public static void setCloseAnimation(Context context, int animation) {
        prefs(context).edit().putInt("close_animation", animation).apply();
    }

    public static boolean isDefaultIcon(Context context) {
        return !prefs(context).getBoolean("use_custom_icon", false);
    }

    public static void setUseCustomIcon(Context context, boolean useCustom) {
        prefs(context).edit().putBoolean("use_custom_icon", useCustom).apply();
    }
}
