/*
 * Starts the app's own launcher activity through setup() on a fixed screen and polls until the tab
 * bar has tabs and the news list has more than one row. Only after those waits does it read the
 * list and report what the screen shows, then it paints the whole window into a bitmap.
 */
package quamevex.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (mvn test -Dtest=StartApp): the host's part only. It starts the stub server
 * (AppTestBase), launches the app from its launcher intent, prints what the first screen shows and
 * writes a screenshot to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class comes from the launch intent's component, so whichever activity the
        // manifest marks as launcher is started, with that same intent.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        RecyclerView rvNews = activity.findViewById(R.id.rvNews);
        waitFor(() -> tabs.getTabCount() > 0);
        // rvNews is looked up afresh on each poll and again afterwards, so the list read is
        // whichever one is in the view tree at that point, not the one found before waiting.
        waitFor(() -> activity.findViewById(R.id.rvNews) != null
                && ((RecyclerView) activity.findViewById(R.id.rvNews)).getChildCount() > 1);
        RecyclerView list = activity.findViewById(R.id.rvNews);

        System.out.println("Server: " + server.baseUrl());
        System.out.println("Screen: " + launcher.getSimpleName() + " \"" + ((TextView) activity.findViewById(R.id.toolbar_title)).getText() + "\"");
        StringBuilder titles = new StringBuilder("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) titles.append(i == 0 ? " " : " | ").append(tabs.getTabAt(i).getText());
        System.out.println(titles);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txtNewsTitle);
            // Rows without a txtNewsTitle view, or whose title is not shown, are left out.
            if (title != null && title.isShown()) System.out.println("  - " + title.getText());
        }

        View root = activity.getWindow().getDecorView();
        // At xhdpi's 2x scale, 411 by 731 dp gives a bitmap of about 822 by 1462 pixels; NATIVE
        // graphics mode makes draw() paint real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect; the target folder must already
            // exist or the stream cannot open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
