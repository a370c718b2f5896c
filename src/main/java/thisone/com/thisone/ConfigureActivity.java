/*
 * Builds a collage card of one to four pictures under a title, lets the user swap each picture,
 * caption each one, edit the title and pick one of four colour styles, then saves the card as a
 * JPEG and opens a sharing screen with its path. onCreate reads the slot count and a database row
 * id from the intent, loads four drawable names and a language-dependent title from that row, and
 * wires every listener. Edits happen in other activities started for result, and onActivityResult
 * writes each result into the slot remembered in numeroImagen or numeroText. The activar/ocultar
 * pairs show or hide edit overlays and keep the addSelect flags equal to what is visible.
 * blanquearTodo hides them all before capture so the overlays are not drawn into the saved
 * picture.
 */
package thisone.com.thisone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.isseiaoki.simplecropview.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import thisone.com.thisone.database.DBhelper;

public class ConfigureActivity extends AppCompatActivity{

    ImageView imageOK;
    ImageView imageBack;

    /**
     * Number of picture slots, from 1 to 4; it picks the layout, and every per-slot block is
     * guarded by posicion>=n, so the views of higher slots are never looked up and stay null.
     */
    int posicion;
    /**
     * Current colour style: 1 blue, 2 gold, 3 turquoise, 4 pink; each aplicarEstilo method sets
     * it, and it is sent to the title editor as the starting style.
     */
    int appliedStyle = 1;

    ImageView editAll;
    /**
     * True only while the title edit overlay is shown; only activarTitulo and ocultarTitulo change
     * it.
     */
    boolean addSelectTitle;
    TextView textViewTitulo;
    /**
     * texToTitle holds the real title, while texFijoEditTitulo is a fixed prompt that replaces it
     * on screen while the title overlay is active, so the TextView alone does not always hold the
     * title.
     */
    String texToTitle;
    String texFijoEditTitulo;
    FrameLayout frameTitulo;

    ImageView imageView1;
    /**
     * Four drawable resource names read from columns 2 to 5 of the database row; slot n uses index
     * n-1, both to show the default picture and to tell the caption editor which picture the slot
     * started with.
     */
    private String[] imagenes;
    ImageView add1;
    /**
     * For each slot, cardN is the tappable container, frameN the shadow overlay, addN the icon
     * that opens the picture picker, textN the icon that opens the caption editor and tvN the
     * caption shown on the picture.
     */
    FrameLayout frame1;
    FrameLayout card1;
    TextView tv1;
    ImageView text1;

    ImageView imageView2;
    ImageView add2;
    FrameLayout frame2;
    FrameLayout card2;
    TextView tv2;
    ImageView text2;

    ImageView imageView3;
    ImageView add3;
    FrameLayout frame3;
    FrameLayout card3;
    TextView tv3;
    ImageView text3;

    ImageView imageView4;
    ImageView add4;
    FrameLayout frame4;
    FrameLayout card4;
    TextView tv4;
    ImageView text4;

    /**
     * The view drawn into the bitmap by takeScreenshot, so whatever it contains at capture time
     * ends up in the saved file.
     */
    CardView cv;
    Toolbar toolbar;

    //request codes
    public static final int KEY_request_select_image_activity = 2;
    /**
     * Request codes that onActivityResult switches on; they must stay distinct so each result
     * reaches the right branch.
     */
    public static final int KEY_request_text_activity = 1;
    public static final int KEY_request_individual_text_activity = 3;

    //estilo
    public static final String KEY_STYLE_SELECT = "key_style_title";

    //general
    public static final String KEY_RESULT_TEXT_SELECT = "key_EXTRA";
    /**
     * Extra keys used to send data to the editors and, for the KEY_RESULT ones, to read their
     * answers in onActivityResult; changing a value changes what gets looked up.
     */
    public static final String KEY_RESULT_INDIVIDUAL_TEXT_SELECT = "key_IDIVIDUAL_EXTRA";
    public static final String KEY_IMAGE_SELECT = "key_SELECT";
    public static final String KEY_RESULT_STYLE_SELECT = "key_EXTRA_STYLE";

    /**
     * Carries the absolute path of the saved JPEG to CompartirImagenActivity.
     */
    public static final String KEY_FINAL_IMAGE = "KEY_FINAL";

    public static final String KEY_INDIVIDUAL_NAME_DEFAUL_IMAGE_TEXT_SELECT = "key_EXTRA_NAME_DEFOUL_INDIVIDUAL";
    public static final String KEY_INDIVIDUAL_DEFAUL_IMAGE_TEXT_SELECT = "key_EXTRA_DEFOUL_INDIVIDUAL";
    public static final String KEY_INDIVIDUAL_IMAGE_TEXT_SELECT = "key_EXTRA_INDIVIDUAL";
    public static final String KEY_TEXT_SELECT = "key_text_title";
    public static final String KEY_TEXT_OF_IMAGE_SELECT = "TEXT_OF_IMAGE_SELECT";

    /**
     * Row id handed to helper.leerPregunta to load the title and picture names.
     */
    int id_DB;

    DBhelper helper;
    ProgressDialog progressDialog;

    ConstraintLayout constraintLayoutFondo;
    ConstraintLayout constraintLayoutFondoTitulo;

    /**
     * Used only to pick the file extension in generateNombreImage; saveBitmap compresses with JPEG
     * directly.
     */
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Full path of the most recently saved picture; saveBitmap sets it before writing and the
     * delayed runnable in the OK listener reads it.
     */
    String imageNombre;
    /**
     * True while slot N still shows its drawable from the database; it turns false once the user
     * picks a picture, and it is sent to the caption editor.
     */
    boolean image1IsDefould = true;
    boolean image2IsDefould = true;
    boolean image3IsDefould = true;
    boolean image4IsDefould = true;

    /**
     * True while slot N's overlay icons are visible; activarImageN and ocultarImageN keep it in
     * step with the views.
     */
    boolean addSelectImageAndText1 = false;
    boolean addSelectImageAndText2 = false;
    boolean addSelectImageAndText3 = false;
    boolean addSelectImageAndText4 = false;

    /**
     * Remember which slot launched the picker or caption editor, so onActivityResult knows where
     * to put the answer; being static, they are shared by all instances of this activity in the
     * process.
     */
    private static int numeroImagen;
    private static int numeroText;

    /**
     * Reads the intent extras, inflates the layout for the slot count, loads the row data, applies
     * the blue style, hides every overlay and registers all click listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which the switch below calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle bundle = getIntent().getExtras();
        // Values 1 to 4 choose the layout that has that many picture slots.
        posicion = bundle.getInt("key_main");
        id_DB = bundle.getInt("key_db");
        switch (posicion){
            case 1:
                setContentView(R.layout.activity_configure1);
                break;
            case 2:
                setContentView(R.layout.activity_configure2);
                break;
            case 3:
                setContentView(R.layout.activity_configure3);
                break;
            case 4:
                setContentView(R.layout.activity_configure4);
                break;
            default: break;

        }
        // Fixed prompt that activarTitulo shows in place of the real title.
        texFijoEditTitulo = getResources().getString(R.string.text_edit_titulos);


        helper = new DBhelper(getApplicationContext());
        // Reads the first row of the cursor: column 1 holds the Spanish title, columns 2 to 5 the
        // four drawable names and column 6 the title used for any other language.
        Cursor c = helper.leerPregunta(id_DB);
        c.moveToFirst();
        imagenes = new String[4];
        imagenes[0]= c.getString(2);
        imagenes[1]= c.getString(3);
        imagenes[2]= c.getString(4);
        imagenes[3]= c.getString(5);

        // A Spanish default locale takes the title from column 1; every other language takes
        // column 6.
        if(Locale.getDefault().getLanguage().equals("es")){
            texToTitle = c.getString(1);
        }else{
            texToTitle = c.getString(6);
        }
        c.close();

        cv = findViewById(R.id.cv);

        editAll = findViewById(R.id.icAdd);
        imageBack = findViewById(R.id.imageBack);
        imageOK = findViewById(R.id.ic_ok);
        textViewTitulo = findViewById(R.id.textViewTitulo);
        textViewTitulo.setText(texToTitle);

        frameTitulo = findViewById(R.id.shadow_titulo);

        constraintLayoutFondo = findViewById(R.id.fondo_layout);
        constraintLayoutFondoTitulo = findViewById(R.id.titulo_layout);

        //ESTABLEZCO ESTILOS
        aplicarEstiloBlue();
        // The title overlay starts hidden, which matches addSelectTitle starting false.
        frameTitulo.setVisibility(View.GONE);

        // Each slot block shows the slot's default drawable by looking up its name as a drawable
        // resource in this package, then hides its overlay views so they match the false addSelect
        // flags.
        if(posicion>=1){
            imageView1 = findViewById(R.id.imageView1);
            int id = getResources().getIdentifier(imagenes[0],"drawable", getPackageName());
            imageView1.setImageResource(id);

            add1 = findViewById(R.id.add1);
            text1 = findViewById(R.id.tex_image1);
            tv1 = findViewById(R.id.tv1);
            frame1 = findViewById(R.id.shadow1);
            card1 = findViewById(R.id.card_view1);
            add1.setVisibility(View.GONE);
            text1.setVisibility(View.GONE);
            frame1.setVisibility(View.GONE);
            tv1.setVisibility(View.GONE);
        }
        if(posicion>=2){
            imageView2 = findViewById(R.id.imageView2);
            int id = getResources().getIdentifier(imagenes[1],"drawable", getPackageName());
            imageView2.setImageResource(id);

            add2 = findViewById(R.id.add2);
            text2 = findViewById(R.id.tex_image2);
            tv2 = findViewById(R.id.tv2);
            frame2 = findViewById(R.id.shadow2);
            card2 = findViewById(R.id.card_view2);
            // Later blocks overwrite the tilts set by earlier ones, so the final angles depend on
            // the slot count: with 3 slots card1 is -5, card2 5 and card3 2 degrees; with 4 slots
            // card3 becomes 5 and card4 -5.
            card1.setRotation(-5);
            card2.setRotation(5);
            add2.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
            frame2.setVisibility(View.GONE);
            tv2.setVisibility(View.GONE);
        }
        if(posicion>=3){
            imageView3 = findViewById(R.id.imageView3);
            int id = getResources().getIdentifier(imagenes[2],"drawable", getPackageName());
            imageView3.setImageResource(id);

            add3 = findViewById(R.id.add3);
            text3 = findViewById(R.id.tex_image3);
            tv3 = findViewById(R.id.tv3);
            frame3 = findViewById(R.id.shadow3);
            card3 = findViewById(R.id.card_view3);
            card1.setRotation(-5);
            card2.setRotation(5);
            card3.setRotation(2);
            add3.setVisibility(View.GONE);
            text3.setVisibility(View.GONE);
            frame3.setVisibility(View.GONE);
            tv3.setVisibility(View.GONE);
        }
        if(posicion>=4){
            imageView4 = findViewById(R.id.imageView4);
            int id = getResources().getIdentifier(imagenes[3],"drawable", getPackageName());
            imageView4.setImageResource(id);

            add4 = findViewById(R.id.add4);
            text4 = findViewById(R.id.tex_image4);
            tv4 = findViewById(R.id.tv4);
            frame4 = findViewById(R.id.shadow4);
            card4 = findViewById(R.id.card_view4);
            card1.setRotation(-5);
            card2.setRotation(5);
            card3.setRotation(5);
            card4.setRotation(-5);
            add4.setVisibility(View.GONE);
            text4.setVisibility(View.GONE);
            frame4.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
        }

        // Saving runs first: procesarImagen hides the overlays, captures the card and writes it,
        // and on failure only a toast is shown. After a successful save, a progress dialog shows
        // for 1500 ms before the sharing screen opens with the file's absolute path.
        imageOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!procesarImagen()) {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.toast_save_image_error),Toast.LENGTH_SHORT).show();
                    return;
                }

                progressDialog = new ProgressDialog(ConfigureActivity.this);
                progressDialog.setMessage(getString(R.string.progress_dialog_image));
                progressDialog.show();
                // Blocks touches on the window while the dialog is up; the runnable clears the
                // flag before moving on.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        progressDialog.dismiss();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        File f = new File(imageNombre);
                        String rutaImagen = f.getAbsolutePath();

                        Intent i = new Intent(getApplicationContext(),CompartirImagenActivity.class);
                        i.putExtra(KEY_FINAL_IMAGE,rutaImagen);
                        startActivity(i);
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.toast_save_image),Toast.LENGTH_SHORT).show();
                    }
                }, 1500);


            }
        });

        // Opening the title editor from the title's shadow overlay, which is only visible while
        // the title overlay is active.
        frameTitulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), TextAddActivity.class);
                intent.putExtra(KEY_TEXT_SELECT, texToTitle);
                intent.putExtra(KEY_STYLE_SELECT, appliedStyle);
                // The current title and style go out so the editor starts from them.
                startActivityForResult(intent,KEY_request_text_activity);
                // Hides every overlay, including the title's, which also puts the real title back
                // in place of the edit prompt.
                blanquearTodo(true);
            }
        });

        if(posicion>=1) {

            // A tap on a closed slot first hides the other slots' overlays but not the title's,
            // then opens this slot; a tap on an open slot closes it, so card taps leave at most
            // one slot overlay open.
            card1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!addSelectImageAndText1) {
                        blanquearTodo(false);
                        activarImage1();
                    } else {
                        ocultarImage1();
                    }

                }
            });


            // Hides all overlays, records slot 1 in numeroImagen for onActivityResult and sends
            // the slot number as a string.
            add1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blanquearTodo(true);
                    numeroImagen = 1;
                    Intent intent = new Intent(getApplicationContext(), SelectImageActivity.class);
                    intent.putExtra(KEY_IMAGE_SELECT, Integer.toString(numeroImagen));
                    startActivityForResult(intent, KEY_request_select_image_activity);
                }
            });

            // Sends the caption editor whether the slot still shows its default drawable, that
            // drawable's name, the slot number as a string and the current caption; numeroText
            // records the slot for the result.
            text1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blanquearTodo(true);
                    numeroText = 1;
                    Intent intent = new Intent(getApplicationContext(), IndividualTextAddActivity.class);
                    intent.putExtra(KEY_INDIVIDUAL_DEFAUL_IMAGE_TEXT_SELECT, image1IsDefould);
                    intent.putExtra(KEY_INDIVIDUAL_NAME_DEFAUL_IMAGE_TEXT_SELECT, imagenes[0]);
                    intent.putExtra(KEY_INDIVIDUAL_IMAGE_TEXT_SELECT, Integer.toString(numeroText));
                    intent.putExtra(KEY_TEXT_OF_IMAGE_SELECT, tv1.getText().toString());
                    startActivityForResult(intent, KEY_request_individual_text_activity);
                }
            });
        }

        // Slot 2 listeners work like slot 1's, using index 1 of imagenes and the slot 2 flags and
        // views.
        if(posicion>=2) {

            card2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!addSelectImageAndText2) {
                        blanquearTodo(false);
                        activarImage2();
                    } else {
                        ocultarImage2();
                    }
                }
            });


            add2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blanquearTodo(true);
                    numeroImagen = 2;
                    Intent intent = new Intent(getApplicationContext(), SelectImageActivity.class);
                    intent.putExtra(KEY_IMAGE_SELECT, Integer.toString(numeroImagen));
                    startActivityForResult(intent, KEY_request_select_image_activity);
                }
            });

            text2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blanquearTodo(true);
                    numeroText = 2;
                    Intent intent = new Intent(getApplicationContext(), IndividualTextAddActivity.class);
                    intent.putExtra(KEY_INDIVIDUAL_DEFAUL_IMAGE_TEXT_SELECT, image2IsDefould);
                    intent.putExtra(KEY_INDIVIDUAL_NAME_DEFAUL_IMAGE_TEXT_SELECT, imagenes[1]);
                    intent.putExtra(KEY_INDIVIDUAL_IMAGE_TEXT_SELECT, Integer.toString(numeroText));
                    intent.putExtra(KEY_TEXT_OF_IMAGE_SELECT, tv2.getText().toString());
                    startActivityForResult(intent, KEY_request_individual_text_activity);
                }
            });
        }

        // Slot 3 listeners work like slot 1's, using index 2 of imagenes.
        if(posicion>=3) {
            card3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!addSelectImageAndText3) {
                        blanquearTodo(false);
                        activarImage3();
                    } else {
                        ocultarImage3();
                    }
                }
            });

            add3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blanquearTodo(true);
                    numeroImagen = 3;
                    Intent intent = new Intent(getApplicationContext(), SelectImageActivity.class);
                    intent.putExtra(KEY_IMAGE_SELECT, Integer.toString(numeroImagen));
                    startActivityForResult(intent, KEY_request_select_image_activity);
                }
            });

            text3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blanquearTodo(true);
                    numeroText = 3;
                    Intent intent = new Intent(getApplicationContext(), IndividualTextAddActivity.class);
                    intent.putExtra(KEY_INDIVIDUAL_DEFAUL_IMAGE_TEXT_SELECT, image3IsDefould);
                    intent.putExtra(KEY_INDIVIDUAL_NAME_DEFAUL_IMAGE_TEXT_SELECT, imagenes[2]);
                    intent.putExtra(KEY_INDIVIDUAL_IMAGE_TEXT_SELECT, Integer.toString(numeroText));
                    intent.putExtra(KEY_TEXT_OF_IMAGE_SELECT, tv3.getText().toString());
                    startActivityForResult(intent, KEY_request_individual_text_activity);
                }
            });
        }

        // Slot 4 listeners work like slot 1's, using index 3 of imagenes.
        if(posicion>=4) {
            card4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!addSelectImageAndText4) {
                        blanquearTodo(false);
                        activarImage4();
                    } else {
                        ocultarImage4();
                    }
                }
            });

            add4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blanquearTodo(true);
                    numeroImagen = 4;
                    Intent intent = new Intent(getApplicationContext(), SelectImageActivity.class);
                    intent.putExtra(KEY_IMAGE_SELECT, Integer.toString(numeroImagen));
                    startActivityForResult(intent, KEY_request_select_image_activity);
                }
            });

            text4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    blanquearTodo(true);
                    numeroText = 4;
                    Intent intent = new Intent(getApplicationContext(), IndividualTextAddActivity.class);
                    intent.putExtra(KEY_INDIVIDUAL_DEFAUL_IMAGE_TEXT_SELECT, image4IsDefould);
                    intent.putExtra(KEY_INDIVIDUAL_NAME_DEFAUL_IMAGE_TEXT_SELECT, imagenes[3]);
                    intent.putExtra(KEY_INDIVIDUAL_IMAGE_TEXT_SELECT, Integer.toString(numeroText));
                    intent.putExtra(KEY_TEXT_OF_IMAGE_SELECT, tv4.getText().toString());
                    startActivityForResult(intent, KEY_request_individual_text_activity);
                }
            });
        }

        // Toggles every overlay at once. With one slot, the title flag alone decides between
        // hiding everything and opening the title plus slot 1. With 2 to 4 slots, everything is
        // hidden when every slot is already open; otherwise everything opens if the title is
        // closed and everything is hidden if it is open. Example: 2 slots, slot 1 opened by a card
        // tap and the title closed leads to both slots and the title being opened.
        editAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(posicion == 1) {
                    if (addSelectTitle) {
                        blanquearTodo(true);
                    }else {
                        activarTitulo();
                        activarImage1();
                    }
                }else if (posicion ==2) {
                    if (addSelectImageAndText1 && addSelectImageAndText2) {
                        blanquearTodo(true);
                    }else if(!addSelectImageAndText1 && !addSelectImageAndText2) {
                        if(!addSelectTitle) {
                            activarImage1();
                            activarImage2();
                            activarTitulo();
                        }else {blanquearTodo(true);}
                    }else {
                        if(!addSelectTitle) {
                            activarImage1();
                            activarImage2();
                            activarTitulo();
                        }else {blanquearTodo(true);}
                    }

                }else if (posicion ==3) {
                    if (addSelectImageAndText1 && addSelectImageAndText2 && addSelectImageAndText3) {
                        blanquearTodo(true);
                    }else if(!addSelectImageAndText1 && !addSelectImageAndText2 && !addSelectImageAndText3) {
                        if(!addSelectTitle) {
                            activarImage1();
                            activarImage2();
                            activarImage3();
                            activarTitulo();
                        }else {blanquearTodo(true);}
                    }else {
                        if(!addSelectTitle) {
                            activarImage1();
                            activarImage2();
                            activarImage3();
                            activarTitulo();
                        }else {blanquearTodo(true);}
                    }

                }else if (posicion ==4) {
                    if (addSelectImageAndText1 && addSelectImageAndText2 && addSelectImageAndText3 && addSelectImageAndText4) {
                        blanquearTodo(true);
                    }else if(!addSelectImageAndText1 && !addSelectImageAndText2 && !addSelectImageAndText3 && addSelectImageAndText4) {
                        if(!addSelectTitle) {
                            activarImage1();
                            activarImage2();
                            activarImage3();
                            activarImage4();
                            activarTitulo();
                        }else {blanquearTodo(true);}
                    }else {
                        if(!addSelectTitle) {
                            activarImage1();
                            activarImage2();
                            activarImage3();
                            activarImage4();
                            activarTitulo();
                        }else {blanquearTodo(true);}
                    }

                }
            }
        });

        // Goes through onBackPressed, so a first tap closes open overlays instead of leaving the
        // screen.
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Sets the title text colour and both backgrounds from the blue colour resources and records
     * style 1; onCreate calls it so every card starts blue.
     */
    private void aplicarEstiloBlue(){
        textViewTitulo.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.blue_text_title));

        constraintLayoutFondo.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.blue_background_card));
        constraintLayoutFondoTitulo.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.blue_background_title));

        appliedStyle = 1;
    }

    /**
     * Gold variant; records style 2, the number onActivityResult maps to this method.
     */
    private void aplicarEstiloGold(){
        textViewTitulo.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.gold_text_title));

        constraintLayoutFondo.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.gold_background_card));
        constraintLayoutFondoTitulo.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.gold_background_title));

        appliedStyle = 2;
    }

    /**
     * Turquoise variant; records style 3.
     */
    private void aplicarEstiloTurquesa(){
        textViewTitulo.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.turquesa_text_title));

        constraintLayoutFondo.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.turquesa_background_card));
        constraintLayoutFondoTitulo.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.turquesa_background_title));

        appliedStyle = 3;
    }

    /**
     * Pink variant; records style 4.
     */
    private void aplicarEstiloPink(){
        textViewTitulo.setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.pink_text_title));

        constraintLayoutFondo.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.pink_background_card));
        constraintLayoutFondoTitulo.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.pink_background_title));

        appliedStyle = 4;
    }

    /**
     * Order matters here: overlays are hidden before capture so the edit icons and shadows are not
     * drawn into the picture. The result is whatever saveBitmap reports.
     */
    private boolean procesarImagen() {

        blanquearTodo(true);

        Bitmap bmp = takeScreenshot();

        return saveBitmap(bmp);
    }

    private Bitmap takeScreenshotMetodo2(){
        cv.setDrawingCacheEnabled(true);
        return cv.getDrawingCache();
    }

    /**
     * Draws cv at its current size into a new ARGB_8888 bitmap, so the capture includes the card
     * rotations and captions as laid out; createBitmap throws when the width or height is 0, so
     * this has to run after layout.
     */
    public Bitmap takeScreenshot() {
        Bitmap bitmap = Bitmap.createBitmap(cv.getWidth(), cv.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        cv.draw(canvas);
        return bitmap;
    }

    /**
     * Stores the path in imageNombre before writing. Returns false when the picture could not be
     * written; the exception is logged.
     */
    private boolean saveBitmap(Bitmap bitmap){
        // The path is stored before the write, which is why the OK listener can read imageNombre
        // after a successful save.
        imageNombre = generateNombreImage();
        File imagePath = new File(imageNombre);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imagePath);
            // Quality 100 is the highest JPEG quality; compress returns false when the bitmap
            // could not be written, and that value becomes the result.
            boolean guardado = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The stream is flushed and closed before returning, so the file is complete once the
            // sharing screen opens it.
            fos.flush();
            fos.close();
            return guardado;
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
        // Reached only after a caught exception.
        return false;
    }

    /**
     * Builds the path as the output directory, a slash, then "this" followed by the current time
     * in yyyyMMdd_HHmmss form and the extension from getMimeType; two saves within the same second
     * give the same name, and the second overwrites the first.
     */
    private String generateNombreImage(){
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        String fecha = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
        String directory = getDirPath();
        String filename = "this" +fecha +"."+ getMimeType(mCompressFormat);
        String filePath = directory + "/" + filename;
        return filePath;
    }

    /**
     * Returns the "thisone" folder under the external storage root and creates it when missing.
     * When storage or the folder cannot be written it returns an empty string, and
     * generateNombreImage then builds a path that starts with a slash.
     */
    public static String getDirPath( ) {
        String dirPath = "";
        File imageDir = null;
        File extStorageDir = Environment.getExternalStorageDirectory();
        if (extStorageDir.canWrite())
            imageDir = new File(extStorageDir.getPath() + "/thisone");
        if (imageDir != null) {
            if (!imageDir.exists())
                imageDir.mkdirs();
            if (imageDir.canWrite())
                dirPath = imageDir.getPath();
        }
        return dirPath;
    }

    /**
     * Returns the extension without its dot: "jpeg" for JPEG and "png" for PNG or any other
     * format, after logging the format it received.
     */
    public static String getMimeType(Bitmap.CompressFormat format) {
        Logger.i("getMimeType CompressFormat = " + format);
        switch (format) {
            case JPEG:
                return "jpeg";
            case PNG:
                return "png";
        }
        return "png";
    }

    /**
     * Hides the overlays of every slot present in this layout; the title overlay is hidden only
     * when the argument is true, which lets card taps switch slots while leaving the title overlay
     * open.
     */
    private void blanquearTodo(boolean seAplicaTitulo){

        if(seAplicaTitulo==true){ocultarTitulo();}
        if(posicion>=1){ocultarImage1();}
        if(posicion>=2){ocultarImage2();}
        if(posicion>=3){ocultarImage3();}
        if(posicion>=4){ocultarImage4();}

    }

    /**
     * Routes each editor's answer by request code. Title: an empty text keeps the previous title,
     * anything else replaces it, and a style of 1 to 4 is applied while other numbers leave the
     * style unchanged. Picture and caption results go to the slot recorded in numeroImagen or
     * numeroText.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Uri uri;
        switch(requestCode) {

            case KEY_request_text_activity:
                if (resultCode == RESULT_OK) {
                    String texto = data.getExtras().getString(KEY_RESULT_TEXT_SELECT);

                    // An empty answer leaves texToTitle unchanged, so the title can never be
                    // cleared.
                    if(texto.equals("")){
                        textViewTitulo.setText(texToTitle);

                    }else{
                        texToTitle = texto;
                        textViewTitulo.setText(texToTitle);
                    }
                    int estiloSelected = data.getExtras().getInt(KEY_RESULT_STYLE_SELECT);
                    if(estiloSelected == 1){
                        aplicarEstiloBlue();
                    }else if(estiloSelected == 2){
                        aplicarEstiloGold();
                    }else if(estiloSelected == 3){
                        aplicarEstiloTurquesa();
                    }else if(estiloSelected == 4){
                        aplicarEstiloPink();
                    }
                }
                // On cancel, the stored title is shown again in case the edit prompt is still on
                // screen.
                if (resultCode == RESULT_CANCELED) {
                    textViewTitulo.setText(texToTitle);
                }
                break;

            case KEY_request_select_image_activity:
                if (resultCode == RESULT_OK) {
                    // The picked picture's URI replaces the slot's drawable, and the slot's
                    // default flag turns false.
                    uri = data.getData();

                    if(numeroImagen==1) {
                        // Clearing the drawable first resets the URI the ImageView remembers, so
                        // choosing the same URI again still reloads it.
                        imageView1.setImageDrawable(null);
                        imageView1.setImageURI(uri);
                        image1IsDefould = false;
                    }else
                    if(numeroImagen==2) {
                        imageView2.setImageDrawable(null);
                        imageView2.setImageURI(uri);
                     image2IsDefould = false;
                    }else
                    if(numeroImagen==3) {
                        imageView3.setImageDrawable(null);
                        imageView3.setImageURI(uri);
                        image3IsDefould = false;
                    }else
                    if(numeroImagen==4) {
                        imageView4.setImageDrawable(null);
                        imageView4.setImageURI(uri);
                        image4IsDefould = false;
                    }
                }
                break;

            case KEY_request_individual_text_activity:
                if (resultCode == RESULT_OK) {

                    // An empty caption hides the slot's TextView, and any other text shows it;
                    // this is why captions start hidden in onCreate.
                    String texto = data.getExtras().getString(KEY_RESULT_INDIVIDUAL_TEXT_SELECT);

                    if(numeroText==1) {
                        tv1.setText(texto);
                        if(texto.equals("")){
                            tv1.setVisibility(View.GONE);
                        }else{
                            tv1.setVisibility(View.VISIBLE);
                        }
                    }else
                    if(numeroText==2) {
                        tv2.setText(texto);
                        if(texto.equals("")){
                            tv2.setVisibility(View.GONE);
                        }else{
                            tv2.setVisibility(View.VISIBLE);
                        }
                    }else
                    if(numeroText==3) {
                        tv3.setText(texto);
                        if(texto.equals("")){
                            tv3.setVisibility(View.GONE);
                        }else{
                            tv3.setVisibility(View.VISIBLE);
                        }
                    }else
                    if(numeroText==4) {
                        tv4.setText(texto);
                        if(texto.equals("")){
                            tv4.setVisibility(View.GONE);
                        }else{
                            tv4.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

        }
    }

    /**
     * Swaps the title for the fixed edit prompt, shows the title shadow and switches the edit-all
     * icon to its grey version; ocultarTitulo reverses each step and restores the real title from
     * texToTitle.
     */
    private void activarTitulo(){
        editAll.setImageResource(R.drawable.ic_mode_edit_grey_24dp);
        textViewTitulo.setText(texFijoEditTitulo);
        frameTitulo.setVisibility(View.VISIBLE);
        addSelectTitle = true;
    }

    private void ocultarTitulo(){
        editAll.setImageResource(R.drawable.ic_mode_edit_black_24dp);
        textViewTitulo.setText(texToTitle);
        frameTitulo.setVisibility(View.GONE);
        addSelectTitle = false;
    }

    /**
     * Shows slot 1's picker icon, shadow and caption icon together and sets its flag;
     * ocultarImage1 hides the same three views and clears the flag.
     */
    private void activarImage1(){
        add1.setVisibility(View.VISIBLE);
        frame1.setVisibility(View.VISIBLE);
        text1.setVisibility(View.VISIBLE);
        addSelectImageAndText1 = true;
    }

    private void ocultarImage1(){
        add1.setVisibility(View.GONE);
        frame1.setVisibility(View.GONE);
        text1.setVisibility(View.GONE);
        addSelectImageAndText1 = false;
    }

    /**
     * Same as slot 1 for slot 2; these views exist only when posicion is at least 2, so callers
     * guard on that.
     */
    private void activarImage2(){
        add2.setVisibility(View.VISIBLE);
        frame2.setVisibility(View.VISIBLE);
        text2.setVisibility(View.VISIBLE);
        addSelectImageAndText2 = true;
    }

    private void ocultarImage2(){
        add2.setVisibility(View.GONE);
        frame2.setVisibility(View.GONE);
        text2.setVisibility(View.GONE);
        addSelectImageAndText2 = false;
    }

    /**
     * Same as slot 1 for slot 3; valid only when posicion is at least 3.
     */
    private void activarImage3(){
        add3.setVisibility(View.VISIBLE);
        frame3.setVisibility(View.VISIBLE);
        text3.setVisibility(View.VISIBLE);
        addSelectImageAndText3 = true;
    }

    private void ocultarImage3(){
        add3.setVisibility(View.GONE);
        frame3.setVisibility(View.GONE);
        text3.setVisibility(View.GONE);
        addSelectImageAndText3 = false;
    }

    /**
     * Same as slot 1 for slot 4; valid only when posicion is at least 4.
     */
    private void activarImage4(){
        add4.setVisibility(View.VISIBLE);
        frame4.setVisibility(View.VISIBLE);
        text4.setVisibility(View.VISIBLE);
        addSelectImageAndText4 = true;
    }

    private void ocultarImage4(){
        add4.setVisibility(View.GONE);
        frame4.setVisibility(View.GONE);
        text4.setVisibility(View.GONE);
        addSelectImageAndText4 = false;
    }

    /**
     * A back press first closes any open slot or title overlays, and only when none were open does
     * the default back action run.
     */
    @Override
    public void onBackPressed() {

        boolean seOculta = false;

        if(addSelectImageAndText1){
            ocultarImage1();
            seOculta = true;
        }
        if(addSelectImageAndText2){
            ocultarImage2();
            seOculta = true;
        }
        if(addSelectImageAndText3){
            ocultarImage3();
            seOculta = true;
        }
        if(addSelectImageAndText4){
            ocultarImage4();
            seOculta = true;
        }
        if(addSelectTitle){
            ocultarTitulo();
            seOculta = true;
        }
        if(seOculta == false){
            super.onBackPressed();
        }
    }

}
