package Zalledor.LoveGuru.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies a fixed app language regardless of the system setting.
 */
public class LocaleHelper {

    /**
     * Returns a context whose configuration uses the given language, and makes that language the
     * JVM default as well. The passed context itself is not changed.
     */
    public static Context setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
