/*
 * Runs under Robolectric and checks exact output strings from three helpers: count shortening and
 * timestamp rendering in MyUtils, and the comma-separated subscribed category ids that DBHandler
 * builds from its stored subscriptions.
 */
package quamevex.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import quamevex.com.models.SubscribeModel;
import quamevex.com.utils.MyUtils;

/** The rules the lists rest on: counts, dates and the FOR YOU ids. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void countsShowInShortForm() {
        assertEquals("950", MyUtils.formatNumber("950"));
        assertEquals("1K", MyUtils.formatNumber("1000"));
        assertEquals("1.5K", MyUtils.formatNumber("1520"));
        // 999999 must read 999.9K, not 1000.0K or 1M, so the tenth is cut off rather than rounded.
        assertEquals("999.9K", MyUtils.formatNumber("999999"));
        assertEquals("2.3M", MyUtils.formatNumber("2345678"));
        // Null counts as 0, and text that is not a number comes back unchanged.
        assertEquals("0", MyUtils.formatNumber(null));
        assertEquals("n/a", MyUtils.formatNumber("n/a"));
    }

    @Test
    public void serverDatesShowAsRelativeTimeOrAsGiven() {
        // Two hours and a minute back, in the same pattern as the other input; the "ago" mode must
        // report whole hours.
        String twoHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 2 * 3600_000L - 60_000L));
        assertEquals("2 hours ago", MyUtils.timestampToJavaDate(twoHoursAgo, "ago"));
        assertEquals("2026-12-01", MyUtils.timestampToJavaDate("2026-12-01 10:00:00", "yyyy-MM-dd"));
        // Input that does not parse is returned as given, and null gives an empty string.
        assertEquals("yesterday", MyUtils.timestampToJavaDate("yesterday", "ago"));
        assertEquals("", MyUtils.timestampToJavaDate(null, "ago"));
    }

    @Test
    public void forYouIdsAreTheSubscribedCategoriesOrNull() {
        DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
        assertNull(db.getSubscribedCatIds());
        db.addToSubscribes(new SubscribeModel("3", "Politics"));
        db.addToSubscribes(new SubscribeModel("15", "Sports"));
        // Adding id 3 twice must leave one entry, and the id order is not fixed, hence the two
        // accepted answers.
        db.addToSubscribes(new SubscribeModel("3", "Politics"));
        String ids = db.getSubscribedCatIds();
        assertTrue(ids.equals("3,15") || ids.equals("15,3"));
        db.deleteFromSubscribes("3");
        assertEquals("15", db.getSubscribedCatIds());
    }
}
