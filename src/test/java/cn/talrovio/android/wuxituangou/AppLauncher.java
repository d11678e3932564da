/*
 * Starts one activity of the app under Robolectric against the local deals server and waits
 * briefly. It then prints every visible non-empty text and renders the window into a PNG. The
 * server is stopped in finally whether the launch succeeds or not.
 */
package cn.talrovio.android.wuxituangou;

import static cn.talrovio.android.wuxituangou.TestSupport.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import dealsserver.DealsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric with the deals server stand-in up: the manifest's launcher activity,
 * or the one named by -Dactivity=Name, prints the texts on its screen and writes a PNG of it to
 * target/screen.png. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        DealsServer server = DealsServer.start();
        try {
            String name = System.getProperty("activity", "");
            // An empty property picks the manifest's launcher activity; otherwise the name is
            // looked up inside the app package, so -Dactivity=GoodsDetailActivity opens
            // cn.talrovio.android.wuxituangou.GoodsDetailActivity.
            Intent intent = name.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager()
                            .getLaunchIntentForPackage("cn.talrovio.android.wuxituangou")
                    : new Intent().setClassName("cn.talrovio.android.wuxituangou",
                            "cn.talrovio.android.wuxituangou." + name);
            // asSubclass makes a name that is not an Activity fail here with ClassCastException
            // rather than later.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            long until = System.currentTimeMillis() + 1500;
            // waitFor is given a clock condition, so it runs for about 1.5 s, leaving time for
            // replies started during setup to reach the screen before the texts and picture are
            // taken.
            waitFor(() -> System.currentTimeMillis() > until);
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // The decor view must already be laid out: a zero width or height makes createBitmap
            // throw.
            Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(screen));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    static void printTexts(View view) {
        // A hidden or gone view ends the walk for its whole subtree, so texts inside an invisible
        // container are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
