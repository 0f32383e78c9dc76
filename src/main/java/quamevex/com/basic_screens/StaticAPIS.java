package quamevex.com.basic_screens;

import android.content.Context;

import quamevex.com.App;
import quamevex.com.utils.SharedPreferencesHelper;

public class StaticAPIS {

    /** Applies the saved language, if any, to the app and to the news requests. */
    public static void setLanguage(Context context) {
        String lang = SharedPreferencesHelper.getSharedPreferences(context, "langCode");
        if (lang != null) {
            App.langCode = lang;
            SharedPreferencesHelper.setLocale(context, lang);
        }
    }
}
