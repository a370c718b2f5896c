/*
 * Exercises ConfigureActivity under Robolectric with native graphics, so bitmaps are really drawn,
 * compressed and decoded. Each test first runs the launcher until it hands over, which fills the
 * database. It then opens the editor for question row 5 with a chosen number of image slots. Child
 * screens are driven by hand: child builds the activity configure asked a result from, the test
 * edits and confirms it, and giveBack delivers the child's result code and intent to configure.
 */
package thisone.com.thisone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigureActivityTest {

    /**
     * Row id used by every test; that row's columns supply the expected title and image names.
     */
    private static final int ID = 5;
    private List<String> row;

    @Before
    public void fillTable() throws Exception {
        // The launcher fills the table on a worker thread; waiting for its next activity ensures
        // the rows exist before Apps.row reads them.
        Apps.nextStartedActivity(Robolectric.buildActivity(LauncherActivity.class).setup().get());
        row = Apps.row(ID);
    }

    private static ConfigureActivity open(int slots) {
        // KEY_ID_IMAGE carries the slot count, from 1 to 4, and KEY_ID_DB carries the row id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfigureActivity.class)
                .putExtra(MainActivity.KEY_ID_IMAGE, slots).putExtra(MainActivity.KEY_ID_DB, ID);
        return Robolectric.buildActivity(ConfigureActivity.class, intent).setup().get();
    }

    private static View view(Activity activity, String name) {
        // Finds views by resource name, so loops can build names such as imageView3 or add2. A
        // view absent from the inflated layout comes back null, which the layout test checks for
        // the slot after the last.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static boolean shown(Activity activity, String name) {
        return view(activity, name).getVisibility() == View.VISIBLE;
    }

    /** Starts the activity that configure asked for a result from. */
    private static <T extends Activity> T child(ConfigureActivity configure, Class<T> type) {
        // Takes the latest startActivityForResult request and fails unless it targets type. It
        // then builds that activity with the same intent, so the child sees the same extras.
        ShadowActivity.IntentForResult request = shadowOf(configure).getNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, request.intent).setup().get();
    }

    /** Hands the finished child's result back to configure. */
    private static void giveBack(ConfigureActivity configure, Activity child) {
        // The child must already have called finish. receiveResult finds the request by its intent
        // and hands the code and data to configure's result callback.
        assertTrue(child.isFinishing());
        shadowOf(configure).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    private static Bitmap decode(File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    @Test
    public void layoutFollowsKeyMainWithTheRowsTitleAndImages() {
        // Fixes the default locale before the activities are built, so text lookups do not depend
        // on the machine running the test.
        Locale.setDefault(Locale.ENGLISH);
        for (int slots = 1; slots <= 4; slots++) {
            ConfigureActivity configure = open(slots);
            // Column 6 holds the title, and slot n shows column 1 + n, so slot 1 shows column 2
            // and slot 4 shows column 5. Each slot's add control starts hidden.
            assertEquals(row.get(6), ((TextView) configure.findViewById(R.id.textViewTitulo)).getText().toString());
            for (int n = 1; n <= slots; n++) {
                assertEquals(row.get(1 + n), Apps.imageNames(view(configure, "imageView" + n)).get(0));
                assertFalse(shown(configure, "add" + n));
            }
            assertNull(view(configure, "imageView" + (slots + 1)));
        }
    }

    @Test
    public void cardTapEditAllAndBackShowAndHideTheEditControls() {
        ConfigureActivity configure = open(2);
        ImageView editAll = configure.findViewById(R.id.icAdd);

        // Tapping a card shows that card's edit controls; tapping another card moves them there,
        // and tapping the same card again hides them.
        view(configure, "card_view1").performClick();
        assertTrue(shown(configure, "add1") && shown(configure, "tex_image1") && shown(configure, "shadow1"));
        view(configure, "card_view2").performClick();
        assertFalse(shown(configure, "add1"));
        assertTrue(shown(configure, "add2"));
        view(configure, "card_view2").performClick();
        assertFalse(shown(configure, "add2"));

        // icAdd puts every slot and the title into edit mode at once, swaps the title text for the
        // edit hint and turns its own icon grey.
        editAll.performClick();
        assertTrue(shown(configure, "add1") && shown(configure, "add2") && shown(configure, "shadow_titulo"));
        assertEquals(configure.getString(R.string.text_edit_titulos),
                ((TextView) configure.findViewById(R.id.textViewTitulo)).getText().toString());
        assertEquals("ic_mode_edit_grey_24dp", Apps.imageNames(editAll).get(0));

        // The first back press only leaves edit mode and brings back the black icon; a second
        // press, with nothing left in edit, finishes the activity.
        configure.findViewById(R.id.imageBack).performClick();
        assertFalse(shown(configure, "add1") || shown(configure, "add2") || shown(configure, "shadow_titulo"));
        assertEquals("ic_mode_edit_black_24dp", Apps.imageNames(editAll).get(0));
        assertFalse(configure.isFinishing());
        configure.findViewById(R.id.imageBack).performClick();
        assertTrue(configure.isFinishing());
    }

    @Test
    public void editedTitleAndStyleComeBackAndAnEmptyTitleKeepsTheOldOne() {
        ConfigureActivity configure = open(1);
        TextView title = configure.findViewById(R.id.textViewTitulo);
        String old = title.getText().toString();

        // The title editor is reached only through edit-all mode and the title shadow, and it
        // opens prefilled with the current title.
        configure.findViewById(R.id.icAdd).performClick();
        configure.findViewById(R.id.shadow_titulo).performClick();
        TextAddActivity editor = child(configure, TextAddActivity.class);
        assertEquals(old, ((EditText) editor.findViewById(R.id.editText1)).getText().toString());
        ((EditText) editor.findViewById(R.id.editText1)).setText("Mi tarjeta");
        // The gold style sets both the title's text colour and the background of the whole card.
        editor.findViewById(R.id.image_gold).performClick();
        editor.findViewById(R.id.ic_check).performClick();
        giveBack(configure, editor);

        assertEquals("Mi tarjeta", title.getText().toString());
        assertEquals(color(R.color.gold_text_title), title.getCurrentTextColor());
        assertEquals(color(R.color.gold_background_card),
                ((ColorDrawable) configure.findViewById(R.id.fondo_layout).getBackground()).getColor());

        configure.findViewById(R.id.icAdd).performClick();
        configure.findViewById(R.id.shadow_titulo).performClick();
        editor = child(configure, TextAddActivity.class);
        ((EditText) editor.findViewById(R.id.editText1)).setText("");
        // The empty title is confirmed together with a new style; the old text stays, but the pink
        // style still reaches the title bar.
        editor.findViewById(R.id.image_pink).performClick();
        editor.findViewById(R.id.ic_check).performClick();
        giveBack(configure, editor);

        assertEquals("Mi tarjeta", title.getText().toString());
        assertEquals(color(R.color.pink_background_title),
                ((ColorDrawable) configure.findViewById(R.id.titulo_layout).getBackground()).getColor());
    }

    @Test
    public void captionComesBackToItsCardAndAnEmptyOneHidesIt() {
        ConfigureActivity configure = open(2);
        TextView caption = configure.findViewById(R.id.tv2);

        view(configure, "card_view2").performClick();
        configure.findViewById(R.id.tex_image2).performClick();
        IndividualTextAddActivity editor = child(configure, IndividualTextAddActivity.class);
        // The caption editor shows slot 2's image, which is the row's column 3, and reopens
        // prefilled with the last caption.
        assertEquals(row.get(3), Apps.imageNames(editor.findViewById(R.id.image_text)).get(0));
        ((EditText) editor.findViewById(R.id.edit_titulo)).setText("Helado");
        editor.findViewById(R.id.ic_check).performClick();
        giveBack(configure, editor);
        assertEquals("Helado", caption.getText().toString());
        assertEquals(View.VISIBLE, caption.getVisibility());
        // The caption goes only to the card that was edited; card 1's caption view stays hidden.
        assertFalse(shown(configure, "tv1"));

        view(configure, "card_view2").performClick();
        configure.findViewById(R.id.tex_image2).performClick();
        editor = child(configure, IndividualTextAddActivity.class);
        assertEquals("Helado", ((EditText) editor.findViewById(R.id.edit_titulo)).getText().toString());
        ((EditText) editor.findViewById(R.id.edit_titulo)).setText("");
        editor.findViewById(R.id.ic_check).performClick();
        giveBack(configure, editor);
        // Confirming an empty caption takes it out of the layout with GONE, not INVISIBLE.
        assertEquals(View.GONE, caption.getVisibility());
    }

    @Test
    public void ownPhotoIsCroppedToThreeByFourAndShownInItsSlot() throws Exception {
        ConfigureActivity configure = open(3);
        // Only the centred 3:4 frame of this 900x400 picture, x 300 to 600, is red.
        Bitmap wide = Bitmap.createBitmap(900, 400, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(wide);
        canvas.clipRect(300, 0, 600, 400);
        canvas.drawColor(Color.RED);
        // The picture is written as a PNG into the cache, so SelectImageActivity can read it from
        // the file Uri returned as the pick result.
        File picked = new File(configure.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        view(configure, "card_view3").performClick();
        configure.findViewById(R.id.add3).performClick();
        SelectImageActivity select = child(configure, SelectImageActivity.class);
        // SelectImageActivity in turn asks another app for a picture with ACTION_PICK; the test
        // answers that request directly with RESULT_OK and the file Uri.
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Cropping writes tem_crop3 to the app's files directory, with the slot number as the
        // suffix, and returns that file's Uri.
        select.findViewById(R.id.btn_crop).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Uri saved = shadowOf(select).getResultIntent().getData();
        File crop = new File(configure.getFilesDir(), "tem_crop3");
        assertEquals(Uri.fromFile(crop), saved);
        Bitmap cropped = decode(crop);
        // The centred 300x400 frame comes out at 600x800, and the slot then shows that bitmap
        // rather than the row's drawable.
        assertEquals(600, cropped.getWidth());
        assertEquals(800, cropped.getHeight());
        giveBack(configure, select);
        ImageView slot = configure.findViewById(R.id.imageView3);
        assertEquals(600, ((BitmapDrawable) slot.getDrawable()).getBitmap().getWidth());

        view(configure, "card_view3").performClick();
        configure.findViewById(R.id.tex_image3).performClick();
        IndividualTextAddActivity editor = child(configure, IndividualTextAddActivity.class);
        // After a crop, the caption editor previews the cropped bitmap instead of the row's image.
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.image_text)).getDrawable()).getBitmap();
        assertEquals(800, shown.getHeight());
        // Pixels two columns in from each side of the 600-wide crop, at mid-height, are red, so
        // the crop kept only the red centre frame and left out the blue sides.
        for (int x : new int[]{2, 597}) {
            assertTrue(Color.red(shown.getPixel(x, 400)) > 200 && Color.blue(shown.getPixel(x, 400)) < 50);
        }
    }

    @Test
    public void okSavesTheCardAsJpegAndOpensTheShareScreen() throws Exception {
        // Both storage permissions are granted before the activity starts, so this test covers
        // saving with access already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConfigureActivity configure = open(4);
        // Runs posted layout so the card has a real size before it is drawn into the picture.
        shadowOf(Looper.getMainLooper()).idle();

        configure.findViewById(R.id.ic_ok).performClick();
        // Advances the main looper's clock by 1.5 seconds, so delayed work posted by the ok button
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        Intent share = shadowOf(configure).getNextStartedActivity();
        assertEquals(CompartirImagenActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra(ConfigureActivity.KEY_FINAL_IMAGE));
        // The JPEG is saved in a thisone folder on external storage, named this plus an
        // eight-digit group and a six-digit group joined by an underscore. Its width matches the
        // cv view's width.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "thisone"), saved.getParentFile());
        assertTrue(saved.getName().matches("this\\d{8}_\\d{6}\\.jpeg"));
        Bitmap picture = decode(saved);
        assertEquals(configure.findViewById(R.id.cv).getWidth(), picture.getWidth());
        assertEquals(configure.getString(R.string.toast_save_image), ShadowToast.getTextOfLatestToast());

        // The share screen is built from the intent configure actually started, so it reads the
        // same path.
        CompartirImagenActivity compartir = Robolectric.buildActivity(CompartirImagenActivity.class, share).setup().get();
        assertEquals(picture.getHeight(),
                ((BitmapDrawable) ((ImageView) compartir.findViewById(R.id.imagen_final)).getDrawable()).getBitmap().getHeight());
        compartir.findViewById(R.id.boton_compartir).performClick();
        Intent chooser = shadowOf(compartir).getNextStartedActivity();
        // The chooser's EXTRA_INTENT holds the actual send intent. Its stream has to be a content
        // Uri under the provider authority, rather than the file path, so other apps can open it.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("thisone.com.thisone.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(saved.getName()));
    }

    @Test
    public void okWhenThePictureCannotBeWrittenSaysSoAndOpensNoShareScreen() throws Exception {
        // A file where the picture folder should be leaves nowhere to write the picture.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "thisone").createNewFile());
        ConfigureActivity configure = open(4);
        shadowOf(Looper.getMainLooper()).idle();

        configure.findViewById(R.id.ic_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // With a plain file occupying the folder's name the save fails: no share screen starts,
        // and the error toast is the last one shown.
        assertNull(shadowOf(configure).getNextStartedActivity());
        assertEquals(configure.getString(R.string.toast_save_image_error), ShadowToast.getTextOfLatestToast());
    }
}
