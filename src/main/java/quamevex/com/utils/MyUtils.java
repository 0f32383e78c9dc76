package quamevex.com.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyUtils {

    /** The server's date format. */
    private static final String SERVER_DATE = "yyyy-MM-dd HH:mm:ss";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** Makes the layout's toolbar the action bar, with an up button and title in toolbar_title. */
    public static void setUpToolbar(AppCompatActivity activity, CharSequence title) {
        Toolbar toolbar = activity.findViewById(quamevex.com.R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.setTitle("");
        ((TextView) activity.findViewById(quamevex.com.R.id.toolbar_title)).setText(title);
    }

    /** Shows the paging indicator at the bottom of a list. */
    public static void showLoading(View layoutLoading) {
        layoutLoading.setVisibility(View.VISIBLE);
    }

    public static void hideLoading(View layoutLoading) {
        layoutLoading.setVisibility(View.GONE);
    }

    /** The token the server gave at sign-in, or null while signed out. */
    public static String getUserToken() {
        return SharedPreferencesHelper.getString("user_token", null);
    }

    /**
     * A server date as relative time ("5 minutes ago") when format is "ago", else in that date
     * pattern. A date that does not parse is returned as it is.
     */
    public static String timestampToJavaDate(String date, String format) {
        if (date == null) return "";
        try {
            Date parsed = new SimpleDateFormat(SERVER_DATE, Locale.US).parse(date);
            if ("ago".equals(format)) {
                return DateUtils.getRelativeTimeSpanString(parsed.getTime(), System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS).toString();
            }
            return new SimpleDateFormat(format, Locale.getDefault()).format(parsed);
        } catch (ParseException | IllegalArgumentException e) {
            return date;
        }
    }

    /** A count in short form: 950, 1.2K, 3.4M, 1B. Text that is not a number is returned as it is. */
    public static String formatNumber(String number) {
        long n;
        try {
            n = Long.parseLong(number.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return number == null ? "0" : number;
        }
        if (n < 1000) return String.valueOf(n);
        int exp = Math.min((int) (Math.log10(n) / 3), 3);
        long tenths = n / (long) Math.pow(10, 3 * exp - 1);
        String value = tenths % 10 == 0 ? String.valueOf(tenths / 10) : (tenths / 10) + "." + (tenths % 10);
        return value + "KMB".charAt(exp - 1);
    }
}
