/*
 * Robolectric tests of MainActivity launched through Apps.launchMain. They cover question text per
 * default locale, the four cover-flow items of the current row and the editor intent from tapping
 * the top card. They also cover the refresh button drawing another row, the storage-permission
 * rationale dialog and the ad request's non-personalized flag. Rows are looked up with Apps.row by
 * the activity's id_actual: index 1 holds the Spanish question and index 6 the English one. The
 * default Locale is JVM-wide, so tests that change it rely on restoreLocale to stop it leaking
 * into later tests.
 */
package thisone.com.thisone;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Both storage permissions, granted together and expected in this order in the permission
     * request.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Captured when the instance is created, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Grants storage before launch; the rationale test launches without it and sees refresh leave
     * the question unchanged.
     */
    private static MainActivity launchWithStorage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        return Apps.launchMain();
    }

    private static String question(MainActivity main) {
        return ((TextView) main.findViewById(R.id.textView2)).getText().toString();
    }

    /** Each cover-flow item shows the first one to four images of the row, all items in sight. */
    private static void assertCoverFlowShows(MainActivity main, List<String> row) {
        ViewGroup coverFlow = main.findViewById(R.id.coverflow_view);
        assertEquals(4, coverFlow.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(Apps.rowImages(row, i + 1), Apps.imageNames(coverFlow.getChildAt(i)));
            assertEquals(View.VISIBLE, coverFlow.getChildAt(i).getVisibility());
        }
    }

    @Test
    public void questionIsSpanishUnderEsAndEnglishOtherwise() throws Exception {
        // Under "es" the question is column 1; under ENGLISH below, it is column 6.
        Locale.setDefault(new Locale("es"));
        MainActivity spanish = Apps.launchMain();
        List<String> row = Apps.row(spanish.id_actual);
        assertEquals(row.get(1), question(spanish));
        assertCoverFlowShows(spanish, row);

        Locale.setDefault(Locale.ENGLISH);
        MainActivity english = Apps.launchMain();
        assertEquals(Apps.row(english.id_actual).get(6), question(english));
    }

    @Test
    public void tapOnTopCardOpensEditorForSelectionTwo() throws Exception {
        MainActivity main = launchWithStorage();

        Apps.tapTop(main.findViewById(R.id.coverflow_view));

        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfigureActivity.class.getName(), editor.getComponent().getClassName());
        // Right after launch the top card's image extra is expected to be 3; after a refresh the
        // other test expects 4.
        assertEquals(3, editor.getIntExtra(MainActivity.KEY_ID_IMAGE, 0));
        // The editor also gets the id of the row being shown.
        assertEquals(main.id_actual, editor.getIntExtra(MainActivity.KEY_ID_DB, 0));
    }

    @Test
    public void refreshDrawsAnotherRowWithSelectionThree() throws Exception {
        MainActivity main = launchWithStorage();
        int before = main.id_actual;

        main.findViewById(R.id.refresh).performClick();

        assertNotEquals(before, main.id_actual);
        List<String> row = Apps.row(main.id_actual);
        // The expected column follows whatever default locale the JVM has at run time.
        assertEquals(Locale.getDefault().getLanguage().equals("es") ? row.get(1) : row.get(6), question(main));
        assertCoverFlowShows(main, row);
        Apps.tapTop(main.findViewById(R.id.coverflow_view));
        assertEquals(4, shadowOf(main).getNextStartedActivity().getIntExtra(MainActivity.KEY_ID_IMAGE, 0));
    }

    @Test
    public void withoutStorageARationaleShowsTheDialogWhoseButtonAsksAgain() throws Exception {
        // Nothing is granted, and only READ_EXTERNAL_STORAGE is marked as needing a rationale.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        MainActivity main = Apps.launchMain();
        String before = question(main);

        main.findViewById(R.id.refresh).performClick();
        // Runs pending transactions so the dialog fragment is added before it is looked up by
        // "tagAlerta"; otherwise the lookup can return null.
        main.getSupportFragmentManager().executePendingTransactions();

        // A refresh without the permission keeps the same row.
        assertEquals(before, question(main));
        DialogFragment dialogo = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tagAlerta");
        ((AlertDialog) dialogo.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog button clicks are handed on through the main looper, so idling runs the
        // positive button's action, which issues the permission request.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(MainActivity.MY_PERMISSIONS_REQUEST_CODE_EXTERNAL_MEMORY, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Robolectric only records the request, so the test grants the permissions and delivers
        // the result by hand before refreshing again.
        main.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        main.findViewById(R.id.refresh).performClick();
        assertNotEquals(before, question(main));
    }

    @Test
    public void startAsksForNonPersonalizedAdsWhenConsentIsUnknown() throws Exception {
        MainActivity main = Apps.launchMain();

        AdView adView = main.findViewById(R.id.adView);
        // The consent classes report UNKNOWN and an EEA-or-unknown location, so the request is
        // expected to carry npa set to "1" in the AdMobAdapter extras.
        assertEquals("1", adView.getLoadedRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
