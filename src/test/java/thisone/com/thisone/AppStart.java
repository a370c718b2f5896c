/*
 * Runs a two-step start under Robolectric. It resolves the launcher activity from the manifest,
 * builds it through setup, and waits with Apps.nextStartedActivity for the intent it fires. It
 * then builds that target with the same intent. Nothing is asserted: it prints the screen's class,
 * the text of textView2 and the drawable names inside each cover-flow child.
 */
package thisone.com.thisone;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start (README): launches the manifest's MAIN/LAUNCHER activity on a fresh install as
 * Android's launcher would, follows it into the screen it opens and prints what that shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the intent rather than naming a class keeps the start on whatever activity the
        // manifest marks as the launcher.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        Activity first = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        Intent next = Apps.nextStartedActivity(first);
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Question: " + ((TextView) screen.findViewById(R.id.textView2)).getText());
        // Each child of the cover flow is one adapter item's view, so its image names are
        // collected recursively.
        ViewGroup coverFlow = screen.findViewById(R.id.coverflow_view);
        for (int i = 0; i < coverFlow.getChildCount(); i++) {
            System.out.println("Cover flow item " + (i + 1) + ": " + Apps.imageNames(coverFlow.getChildAt(i)));
        }
    }
}
