/*
 * Displays a saved picture and shares it. onCreate reads the absolute path from the
 * KEY_FINAL_IMAGE extra into archivoImagen and shows the file. The share button passes that same
 * file to compartirImagen, which wraps it in an ACTION_SEND chooser. The extra has to be present,
 * since onCreate reads it without a check.
 */
package thisone.com.thisone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the card that ConfigureActivity saved, whose absolute path comes under KEY_FINAL_IMAGE,
 * and shares it through a chooser.
 */
public class CompartirImagenActivity extends AppCompatActivity {

    ImageView imagenFinal;
    Button botonCompartir;
    File archivoImagen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_compartir_imagen);

        archivoImagen = new File(getIntent().getExtras().getString(ConfigureActivity.KEY_FINAL_IMAGE));

        imagenFinal = findViewById(R.id.imagen_final);
        botonCompartir = findViewById(R.id.boton_compartir);
        // A plain file Uri is enough for showing the picture inside the app; only the Uri handed
        // to other apps has to be a content Uri.
        imagenFinal.setImageURI(Uri.fromFile(archivoImagen));

        botonCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compartirImagen();
            }
        });
    }

    /**
     * Other apps refuse file:// Uris since Android 7, so the picture goes out as a content Uri of
     * the FileProvider declared in the manifest.
     */
    private void compartirImagen() {
        // The authority is the package name plus ".fileprovider". The file must lie under a path
        // the provider is configured for, or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", archivoImagen);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to this one content Uri only.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.compartir_con)));
    }
}
