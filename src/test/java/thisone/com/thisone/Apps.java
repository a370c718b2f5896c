/*
 * Collects helpers the Robolectric tests use to reach and drive the app. nextStartedActivity waits
 * for the launcher to hand over, and launchMain builds on it; row reads a question row from the
 * database. imageNames turns the drawables a view shows back into resource names. drag and tapTop
 * feed touch events to a view and then flush the main looper, so posted work finishes before the
 * test looks.
 */
package thisone.com.thisone;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import thisone.com.thisone.database.DBhelper;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests and the start. */
final class Apps {

    private Apps() {
    }

    /** Runs the main looper until activity starts another one (the launcher's fill runs on a worker). */
    static Intent nextStartedActivity(Activity activity) throws InterruptedException {
        // Polls for up to 200 rounds of 50 ms, about ten seconds. Each round first runs queued
        // main-thread tasks, so a worker's posted result can start the next activity, then checks
        // the shadow's record. Reading the record consumes the intent, so a second call waits for
        // a new one.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    /** Launches the app as a fresh install and returns the MainActivity that the launcher opens. */
    static MainActivity launchMain() throws InterruptedException {
        Intent next = nextStartedActivity(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Columns 0 to 6 of the question row with this id. */
    static List<String> row(int id) {
        // Reads every column of the cursor as a string. The table is filled by the launcher, so a
        // launcher start has to run before this is called.
        Cursor c = new DBhelper(RuntimeEnvironment.getApplication()).leerPregunta(id);
        c.moveToFirst();
        List<String> row = new ArrayList<>();
        for (int i = 0; i < c.getColumnCount(); i++) {
            row.add(c.getString(i));
        }
        c.close();
        return row;
    }

    /** The drawable names shown by the ImageViews in view, in layout order. */
    static List<String> imageNames(View view) {
        List<String> names = new ArrayList<>();
        if (view instanceof ImageView) {
            // Relies on Robolectric's record of the resource id each drawable was created from.
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            names.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(imageNames(((ViewGroup) view).getChildAt(i)));
            }
        }
        return names;
    }

    /** The first count image names of a row. */
    static List<String> rowImages(List<String> row, int count) {
        // Image names start at column 2, so count 3 returns columns 2, 3 and 4; 2 + count must not
        // exceed the row's size.
        return row.subList(2, 2 + count);
    }

    /** A finger going down at (x, y) of view and up at (x + dx, y). */
    static void drag(View view, float x, float y, float dx) {
        long now = SystemClock.uptimeMillis();
        // Sends down, one move halfway, then up, all sharing downTime now; with dx 0 the three
        // events land on one point, which makes a tap.
        for (MotionEvent event : Arrays.asList(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0),
                MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0),
                MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y, 0))) {
            view.dispatchTouchEvent(event);
        }
        // Runs whatever the gesture posted to the main thread, such as the layout requested by a
        // new selection.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the middle of the cover flow's top item, which lies at the view's centre. */
    static void tapTop(View coverFlow) {
        // Runs pending layout first so getWidth and getHeight are real, then taps the centre,
        // where onLayout centres the top item horizontally.
        shadowOf(Looper.getMainLooper()).idle();
        drag(coverFlow, coverFlow.getWidth() / 2f, coverFlow.getHeight() / 2f, 0);
    }
}
