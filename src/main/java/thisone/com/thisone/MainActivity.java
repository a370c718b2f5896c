/*
 * Shows a randomly chosen question with its four images in a cover-flow carousel. azarNumbId picks
 * a question id from the ids the helper returns. That row supplies the Spanish or English text,
 * depending on the device language, and the image names that feed MyCoverFlowAdapter. The refresh
 * button swaps in a different random question. Tapping the top image opens ConfigureActivity with
 * the image number and question id. Both actions are gated on the storage-permission flag kept by
 * chequearPermisos and onRequestPermissionsResult, and the permissions dialog is shown otherwise.
 * In parallel, the ad-consent flow decides which kind of ad request loads into the banner.
 */
package thisone.com.thisone;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.selrolia.coverflowview.CoverFlowView;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;

import thisone.com.thisone.adapters.MyCoverFlowAdapter;
import thisone.com.thisone.database.DBhelper;
import thisone.com.thisone.dialogos.DialogoPermisos;

public class MainActivity extends AppCompatActivity {

    DBhelper helper;
    TextView pregunta;
    private MyCoverFlowAdapter adapter;
    private String[] imagenes;
    /**
     * Holds the id of the question on screen. restarQuestion uses it to avoid repeats, and the
     * image tap passes it to ConfigureActivity.
     */
    int id_actual;
    private CoverFlowView coverflow_view;

    FloatingActionButton floatButton;
    String sigla;

    /**
     * This request code is matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_CODE_EXTERNAL_MEMORY = 5;
    /**
     * The flag is static, so it is shared by every instance and stays set for the life of the
     * process once the permissions are granted.
     */
    private static boolean PERMISOS_OK;
    ConsentForm form;

    public static final String KEY_ID_IMAGE = "key_main";
    public static final String KEY_ID_DB = "key_db";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        //consentimiento para los anuncios
        checkForConsent();

        // Can open the system permission request as soon as the screen starts.
        chequearPermisos();

        //iniciar las vistas
        pregunta = findViewById(R.id.textView2);
        floatButton = findViewById(R.id.refresh);

        //sacar la sigla del idioma preferente del dispositivo
        sigla = Locale.getDefault().getLanguage();

        //iniciar DBHelper y el Cursor
        helper = new DBhelper(getApplicationContext());
        // azarNumbId opens the helper, so the database is open before leerPregunta runs.
        id_actual = azarNumbId();
        Cursor cursor = helper.leerPregunta(id_actual);
        cursor.moveToFirst();

        //iniciar el arreglo de String
        imagenes = new String[4];
        // Columns 2 to 5 hold the four image names for the question, in carousel order.
        imagenes[0] = cursor.getString(2);
        imagenes[1] = cursor.getString(3);
        imagenes[2] = cursor.getString(4);
        imagenes[3] = cursor.getString(5);

        //chequear si es español o ingles
        if (sigla.equals("es")){
            pregunta.setText(cursor.getString(1));
        }else {
            pregunta.setText(cursor.getString(6));
        }
        cursor.close();


        floatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //preguntar si dio permisos!!!
                chequearPermisos();
                // The flag is read right after the check. If the check just started a system
                // request, the flag keeps its earlier value until the result arrives.
                if (PERMISOS_OK){
                    restarQuestion();
                }else {
                    llamarDialogo();
                }

            }
        });

        coverflow_view = findViewById(R.id.coverflow_view);
        adapter = new MyCoverFlowAdapter(getApplicationContext(),imagenes);
        coverflow_view.setAdapter(adapter);

        coverflow_view.setSelection(2,false);

        coverflow_view.setOnTopViewClickListener(new CoverFlowView.OnTopViewClickListener() {
            @Override
            public void onClick(int position, View currentTopView) {
                //preguntar si dio permisos!!!
                chequearPermisos();
                if (PERMISOS_OK){
                    Intent i = new Intent(getApplicationContext(),ConfigureActivity.class);
                    // The carousel position is 0-based and the image numbering is 1-based, so
                    // position 0 is sent as 1.
                    i.putExtra(KEY_ID_IMAGE,position+1); //esto porque las imagenes empiezan desde 1
                    i.putExtra(KEY_ID_DB,id_actual);
                    startActivity(i);
                }else {
                    llamarDialogo();
                }
            }
        });

    }

    /**
     * PERSONALIZED loads a normal ad request and NON_PERSONALIZED loads one with the
     * non-personalized extra. For UNKNOWN, the consent form is requested only when the user is in
     * the EEA or the location is unknown. Otherwise personalized ads load.
     */
    private void checkForConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    case PERSONALIZED:
                        showPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        showNonPersonalizedAds();
                        break;
                    case UNKNOWN:
                        if (ConsentInformation.getInstance(getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            requestConsent();
                        } else {
                            showPersonalizedAds();
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    /**
     * Builds a form that offers both ad options and loads it asynchronously. onConsentFormLoaded
     * then calls showForm, which is why the form is kept in a field. If the URL fails to parse,
     * privacyUrl stays null.
     */
    private void requestConsent() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://consent-policy.example/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        if (!userPrefersAdFree) {
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    showPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    showNonPersonalizedAds();
                                    break;
                                case UNKNOWN:
                                    showNonPersonalizedAds();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        form.load();
    }

    private void showPersonalizedAds(){
        // Ads are initialized first, and then the banner in the layout loads the request.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void showNonPersonalizedAds(){
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, getNonPersonalizedAdsBundle())
                .build();
        mAdView.loadAd(request);
    }

    /**
     * Passes "npa" set to "1" to the AdMob adapter, which marks the request as non-personalized.
     */
    public Bundle getNonPersonalizedAdsBundle(){
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    private void showForm(){
        if (form != null)
            form.show();
    }


    /**
     * There are three outcomes. If both permissions are granted, the flag becomes true. If a
     * rationale should be shown, the flag becomes false without asking, and callers then show
     * DialogoPermisos. Otherwise the system request is started and the flag is left unchanged.
     */
    private void chequearPermisos() {
        if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){

            PERMISOS_OK = true;

        }else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
            ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                PERMISOS_OK = false;

        }else {
            ActivityCompat.requestPermissions(this, new  String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_CODE_EXTERNAL_MEMORY);
        }
    }


    private void llamarDialogo (){
        FragmentManager fragmentManager = getSupportFragmentManager();
        DialogoPermisos dialogo = new DialogoPermisos();

        dialogo.show(fragmentManager,"tagAlerta");
    }

    //metodo para facilitar dar el ShaHaches de la app
    private String KeyHaches(){
        String hash = null;
        try {
            PackageInfo info = getPackageManager().getPackageInfo("thisone.com.thisone", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                hash = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }

    //Para cambiar a otra pregunta al azar
    private void restarQuestion (){
        // Redraws until the id differs from the one on screen, so the same question never appears
        // twice in a row.
        int id_temp = azarNumbId();
        while (id_temp == id_actual){
            id_temp = azarNumbId();
        }

        Cursor cursor = helper.leerPregunta(id_temp);
        cursor.moveToFirst();

        //chequear si es español o ingles
        if (sigla.equals("es")){
            pregunta.setText(cursor.getString(1));
        }else {
            pregunta.setText(cursor.getString(6));
        }

        //iniciar el arreglo de String
        imagenes = new String[4];
        imagenes[0] = cursor.getString(2);
        imagenes[1] = cursor.getString(3);
        imagenes[2] = cursor.getString(4);
        imagenes[3] = cursor.getString(5);
        cursor.close();

        // A new adapter is built because imagenes now points to a new array, not the one the old
        // adapter received.
        adapter = new MyCoverFlowAdapter(getApplicationContext(),imagenes);
        coverflow_view.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Selects carousel position 3 after a refresh, while onCreate selects position 2.
        coverflow_view.setSelection(3,false);
        // id_actual is updated only after the new question is displayed.
        id_actual = id_temp;
    }

    /**
     * Math.random is in [0,1), so multiplying by the list size and truncating gives an index from
     * 0 to size-1. For example, with 27 ids and a random value of 0.5, the index is 13, which
     * returns misIds.get(13). An empty list makes get(0) throw.
     */
    private Integer azarNumbId (){
        helper.abrir();
        ArrayList<Integer> misIds = helper.leerIds();
        int id = (int) (Math.random()*misIds.size());

        //hasta este punto suponemos que el azar es perfecto
        return misIds.get(id);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CODE_EXTERNAL_MEMORY: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    PERMISOS_OK = true;
                }
            }
        }
    }
}
