/*
 * Robolectric tests of LauncherActivity. The first start is expected to fill the table with 27
 * rows, then start MainActivity and finish itself. A later start is expected to go straight on to
 * MainActivity and leave the count at 27.
 */
package thisone.com.thisone;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import thisone.com.thisone.database.DBhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Counts rows through leerIds, using a new DBhelper on the application context.
     */
    private static int rows() {
        return new DBhelper(RuntimeEnvironment.getApplication()).leerIds().size();
    }

    @Test
    public void firstLaunchFillsTheTableThenOpensMain() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = Apps.nextStartedActivity(launcher);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        assertEquals(27, rows());
        // Row columns in order: id, Spanish text, four image names, English text; MainActivityTest
        // reads index 1 and index 6 the same way.
        assertEquals(Arrays.asList("1", "Me morir\u00eda si no pudiese comer...", "t1_1", "t1_2", "t1_3", "t1_4",
                "I would die if I could not eat ..."), Apps.row(1));
        // Index 5 is the row's fourth image name.
        assertEquals("t27_4", Apps.row(27).get(5));
    }

    @Test
    public void laterLaunchSkipsTheFillAndOpensMainAtOnce() throws Exception {
        // Runs a whole first launch so the table is already filled for the second.
        Apps.nextStartedActivity(Robolectric.buildActivity(LauncherActivity.class).setup().get());

        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The next activity is read before any waiting, so MainActivity must already have been
        // started during setup; the sleep and idle only let leftover work settle before the count
        // is checked.
        Intent next = shadowOf(again).getNextStartedActivity();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals(27, rows());
    }
}
