/*
 * Wraps one private preferences file, named by NAME, in a static field. Before initContext runs,
 * that field is null, so getString throws NullPointerException.
 */
package vpn.freevpn.red.lithuaniavpn.proxy.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences. initContext must run before any read.
 */
public class SPUtil {
    public static final String NAME = "app_config";
    private static SharedPreferences preferences;

    public static void initContext(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        // A missing key gives defValue.
        return preferences.getString(key, defValue);
    }
}
