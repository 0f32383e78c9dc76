package quamevex.com;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import quamevex.com.api.ApiService;
import quamevex.com.basic_screens.StaticAPIS;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: holds the backend service and the language sent with category news.
 */
public class App extends Application {

    /** The backend's address unless the system property quamevex.baseUrl names another. */
    public static final String DEFAULT_BASE_URL = "http://newsportal.example/api/";

    public static String langCode = "en";

    private static App instance;
    private static ApiService api;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        api = null;
        StaticAPIS.setLanguage(this);
    }

    public static App getInstance() {
        return instance;
    }

    /** The backend service; its callbacks run on the main thread. */
    public static synchronized ApiService API() {
        if (api == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            api = new Retrofit.Builder()
                    .baseUrl(System.getProperty("quamevex.baseUrl", DEFAULT_BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(ApiService.class);
        }
        return api;
    }

    /** The RSS feed's address: the system property quamevex.rssUrl, else the given address. */
    public static String rssUrl(String givenUrl) {
        return System.getProperty("quamevex.rssUrl", givenUrl);
    }
}
