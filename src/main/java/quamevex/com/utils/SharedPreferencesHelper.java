package quamevex.com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

import quamevex.com.App;

/**
 * The app's saved settings and sign-in state, in one preferences file.
 */
public class SharedPreferencesHelper {

    private static final String PREFS_NAME = "quamevex_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The saved string under key, or null. */
    public static String getSharedPreferences(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /** Switches the context's resources to langCode; a null code changes nothing. */
    public static void setLocale(Context context, String langCode) {
        if (context == null || langCode == null) return;
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static String getString(String key, String defValue) {
        return prefs(App.getInstance()).getString(key, defValue);
    }

    public static void setString(String key, String value) {
        prefs(App.getInstance()).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs(App.getInstance()).getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs(App.getInstance()).edit().putBoolean(key, value).apply();
    }

    /** Saves at once, since the screen launched next reads it. */
    public static void launcherSaveBooleanValue(String key, boolean value) {
        prefs(App.getInstance()).edit().putBoolean(key, value).commit();
    }
}
