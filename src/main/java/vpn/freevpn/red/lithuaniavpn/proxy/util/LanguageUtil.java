/*
 * Reads the saved language tag through SPUtil, so SPUtil.initContext and
 * AppLoader.applicationContext must both be set before onInit runs. One eager instance serves all
 * callers.
 */
package vpn.freevpn.red.lithuaniavpn.proxy.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import vpn.freevpn.red.lithuaniavpn.proxy.AppLoader;

/**
 * Applies the language the user saved to the app.
 */
public class LanguageUtil {
    /** Preference holding a BCP 47 language tag, such as "lt". */
    public static final String KEY_LANGUAGE = "language";
    private static final LanguageUtil instance = new LanguageUtil();

    public static LanguageUtil getInstance() {
        return instance;
    }

    /**
     * Applies the saved language to the default locale and the app's resources. With none saved,
     * the system language stays.
     */
    public void onInit() {
        String tag = SPUtil.getString(KEY_LANGUAGE, "");
        // An empty tag, which is also what a missing key gives, leaves the locale as it is.
        if (tag.isEmpty()) {
            return;
        }
        Locale locale = Locale.forLanguageTag(tag);
        Locale.setDefault(locale);
        Resources resources = AppLoader.applicationContext.getResources();
        Configuration configuration = resources.getConfiguration();
        // The resources' configuration makes string lookups use the tag's resources, for "lt" the
        // values-lt set. setDefault covers code that calls Locale.getDefault.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
