/*
 * Acts as the start screen and seeds the question table on first run. It opens the database and
 * probes question 1. If that row exists, it closes the helper and goes straight to MainActivity.
 * Otherwise InsertadorDatos writes 27 questions on a background thread, closes the helper, and
 * then starts MainActivity, so the main screen never opens before the data is in place. The helper
 * is opened once in onCreate and closed on whichever path runs.
 */
package thisone.com.thisone;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import thisone.com.thisone.database.DBhelper;

public class LauncherActivity extends AppCompatActivity {

    DBhelper helper;
    Cursor cursorComprobacion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launcher);

        helper = new DBhelper(getApplicationContext());
        helper.abrir();
        // The presence of question 1 is taken as the sign that seeding has already happened.
        cursorComprobacion = helper.leerPregunta(1);


        // moveToFirst is false when the cursor is empty, which happens on a fresh database.
        if (cursorComprobacion.moveToFirst()){
            cursorComprobacion.close();
            // The database is closed here only on the path where nothing will be written.
            helper.cerar();
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            cursorComprobacion.close();
            // The helper stays open on this path because the background task writes through it and
            // closes it when it is done.
            new InsertadorDatos().execute();
        }

    }

    /**
     * Each call stores the Spanish question, four image names t<n>_1 to t<n>_4, and the English
     * text. MainActivity reads these back as column 1 for Spanish, columns 2 to 5 for the images,
     * and column 6 for English. For example, the seventh call pairs t7_1 to t7_4 with the job
     * question. The trailing numbers follow insertion order.
     */
    private void insertarDatosDePregunta (){
        helper.insertarRegistro("Me morir\u00eda si no pudiese comer...","t1_1","t1_2","t1_3","t1_4","I would die if I could not eat ...");//1
        helper.insertarRegistro("Mi helado favorito es el de...","t2_1","t2_2","t2_3","t2_4","My favorite ice cream is ...");//2

        helper.insertarRegistro("\u00bfD\u00f3nde prefieres hacer ejercicio: en el gimnasio o al aire libre?","t3_1","t3_2","t3_3","t3_4","Where do you prefer to exercise: in the gym or outdoors?");//3
        helper.insertarRegistro("Me encantar\u00eda tomarme una foto con\u2026","t4_1","t4_2","t4_3","t4_4","I would love to take a picture with ...");//4
        helper.insertarRegistro("De todos estos lugares, me encantar\u00eda ir de vacaciones a...","t5_1","t5_2","t5_3","t5_4","Of all these places, I would love to go on vacation to ...");//5

        helper.insertarRegistro("Si tuviera que elegir un deporte para practicarlo de forma profesional, ser\u00eda...","t6_1","t6_2","t6_3","t6_4","If I had to choose a sport to practice professionally, it would be ...");//6
        helper.insertarRegistro("Si pudiera elegir cualquier trabajo, ser\u00eda...","t7_1","t7_2","t7_3","t7_4","If you could have any job what would it be?");//7
        helper.insertarRegistro("Una excelente manera de ponerse en forma es...","t8_1","t8_2","t8_3","t8_4","An excellent way to exercise is");//8

        helper.insertarRegistro("La serie que nunca me canso de ver es...","t9_1","t9_2","t9_3","t9_4","Television shows you will never get tired of watching");//9
        helper.insertarRegistro("Cu\u00e1l es la mejor comida r\u00e1pida...","t10_1","t10_2","t10_3","t10_4","What is the best fast food ...");//10
        helper.insertarRegistro("Qu\u00e9 pel\u00edcula volverias a ver","t11_1","t11_2","t11_3","t11_4","What movie would you see again?");//11
        helper.insertarRegistro("Me gustar\u00eda ir al concierto de\u2026","t12_1","t12_2","t12_3","t12_4","I would like to go to the concert of ...");//12
        helper.insertarRegistro("Un disfraz que me quedar\u00eda de maravilla ser\u00eda...","t13_1","t13_2","t13_3","t13_4","a costume that would look great to get dressed");//13

        helper.insertarRegistro("Me encantar\u00eda ser experto en...","t14_1","t14_2","t14_3","t14_4","I would love to be an expert in ...");//14
        helper.insertarRegistro("El idioma que quiero aprender es\u2026","t15_1","t15_2","t15_3","t15_4","The language I want to learn is ...");//15
        helper.insertarRegistro("En mi ni\u00f1ez, cre\u00eda en...","t16_1","t16_2","t16_3","t16_4","In my childhood, I believed in ...");//16
        helper.insertarRegistro("\u00bfFlores o chocolate?","t17_1","t17_2","t17_3","t17_4","Flowers or chocolate?");//17
        helper.insertarRegistro("Entre llevar bolso o mochila, prefiero...","t18_1","t18_2","t18_3","t18_4","Between carrying bag or backpack, I prefer ...");//18

        helper.insertarRegistro("Mi plato favorito de comida italiana es...","t19_1","t19_2","t19_3","t19_4","My favorite Italian food is ...");//19
        helper.insertarRegistro("En mi ni\u00f1ez siempre quise que me regalaran...","t20_1","t20_2","t20_3","t20_4","The childhood gift we always wanted is...");//20
        helper.insertarRegistro("Una pel\u00edcula de terror que me gustar\u00eda volver a ver es...","t21_1","t21_2","t21_3","t21_4","A horror movie that I would like to see again is ...");//21
        helper.insertarRegistro(" Me encantar\u00eda tener una cena rom\u00e1ntica con...","t22_1","t22_2","t22_3","t22_4","I would love to have a romantic dinner with ...");//22
        helper.insertarRegistro("Para acompa\u00f1arme en un largo viaje...","t23_1","t23_2","t23_3","t23_4","To accompany me on a long journey ..."); //23
        helper.insertarRegistro("Tengo p\u00e1nico a...","t24_1","t24_2","t24_3","t24_4","I have panic to ...");
        helper.insertarRegistro("Si fuera un instrumento musical, ser\u00eda\u2026","t25_1","t25_2","t25_3","t25_4","if I were a musical instrument, I would be a..."); //25
        helper.insertarRegistro("Cu\u00e1l de estos personajes te parece el m\u00e1s nefasto.","t26_1","t26_2","t26_3","t26_4","Who is the most evil person?"); //26

        helper.insertarRegistro("Qu\u00e9 vestir el primer d\u00eda de clases","t27_1","t27_2","t27_3","t27_4","What to wear on the first day of school");//27

    }


    //para hacer insert en la base de datos
    class InsertadorDatos extends AsyncTask<Object, Void,Void> {


        /**
         * Has no state. It works through the enclosing activity's helper and methods.
         */
        public InsertadorDatos() {
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Object... params) {
            // The inserts run off the main thread so the launch screen stays responsive. The
            // helper is closed only after all 27 rows are written.
            insertarDatosDePregunta();
            helper.cerar();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the main thread after doInBackground returns, so MainActivity
            // starts only once seeding is complete.
            Intent i = new Intent(getApplicationContext(),MainActivity.class);
            startActivity(i);
            // Finishing removes the launcher from the back stack, so pressing back from
            // MainActivity does not return here.
            finish();

        }
    }

}
