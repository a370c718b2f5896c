/*
 * Shows one image with an editable caption and returns the edited text to the activity that
 * started it. The image is either a drawable looked up by name or the file "tem_crop" plus the
 * given id in the app's internal files directory. Pressing Done on the keyboard and tapping the
 * check icon both end in devolverLlamada, which sets RESULT_OK with the text and finishes.
 */
package thisone.com.thisone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class IndividualTextAddActivity extends AppCompatActivity {

    EditText editText;
    ImageView imageView, icCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_individual_text_add);

        //recibir valores
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras. A missing boolean reads as false, which selects
        // the file branch below, and missing strings read as null.
        boolean ispred = bundle.getBoolean("key_EXTRA_DEFOUL_INDIVIDUAL");
        String nombreImage = bundle.getString("key_EXTRA_NAME_DEFOUL_INDIVIDUAL");
        String idIndividual = bundle.getString("key_EXTRA_INDIVIDUAL");
        String textoImagen = bundle.getString("TEXT_OF_IMAGE_SELECT");

        //iniciar variables
        imageView = findViewById(R.id.image_text);
        icCheck = findViewById(R.id.ic_check);
        editText = findViewById(R.id.edit_titulo);
        editText.setSelection(editText.length());
        // Turning off horizontal scrolling and allowing unlimited lines lets long captions wrap
        // and grow downward instead of scrolling sideways on one line.
        editText.setHorizontallyScrolling(false);
        editText.setMaxLines(Integer.MAX_VALUE);
        editText.setText(textoImagen);

        if (ispred){
            // getIdentifier returns 0 when no drawable has that name.
            int id = getResources().getIdentifier(nombreImage,"drawable",getPackageName());
            imageView.setImageResource(id);
        }else {
            // The file name is built from the id, so an idIndividual of "3" loads
            // filesDir/tem_crop3.
            imageView.setImageURI(Uri.fromFile(new File(getApplicationContext().getFilesDir(), "tem_crop"+idIndividual)));
        }


        //Ejecuta el metodo al darle entrer en el teclado
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    devolverLlamada();
                }
                // Returning false leaves the editor's own handling of the action in place after
                // the result is sent.
                return false;
            }
        });

        icCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                devolverLlamada();
            }
        });


    }

    /**
     * Puts the current caption under key_IDIVIDUAL_EXTRA, so the caller reads that key in its
     * result handler.
     */
    private void devolverLlamada (){
        Intent intent = new Intent();
        intent.putExtra("key_IDIVIDUAL_EXTRA",editText.getText().toString());
        setResult(RESULT_OK,intent);
        finish();
    }
}
