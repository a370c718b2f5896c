/*
 * Keeps a single SQLite table of questions, each row storing a question text, four image columns
 * and a pi column, all as text. onCreate builds the table and onUpgrade drops and rebuilds it.
 * insertarRegistro adds a row, leerPregunta fetches one row by _id, and leerIds lists every _id.
 */
package thisone.com.thisone.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBhelper extends SQLiteOpenHelper {

    /**
     * Column positions 0 to 6 given by the trailing comments match the order of columnasPregunta,
     * which the queries use.
     */
    String pregunta = "CREATE TABLE pregunta (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +//0
            "pregunta TEXT, " +//1
            "img1 TEXT, " +//2
            "img2 TEXT, " +//3
            "img3 TEXT, " +//4
            "img4 TEXT, " +//5
            "pi TEXT);";//6

    private static final String[] columnasPregunta = {"_id", "pregunta", "img1", "img2", "img3", "img4", "pi"};

    public DBhelper(Context context) {
        // Opens the database file MiBase at schema version 1, and a higher version passed here
        // makes Android call onUpgrade.
        super(context, "MiBase", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(pregunta);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Dropping the table before recreating it discards every stored question on any version
        // change.
        db.execSQL("DROP TABLE IF EXISTS pregunta");
        onCreate(db);
    }

    public void insertarRegistro(String pregunta, String img1, String img2, String img3, String img4, String pi) {
        ContentValues valores = new ContentValues();
        valores.put("pregunta", pregunta);
        valores.put("img1", img1);
        valores.put("img2", img2);
        valores.put("img3", img3);
        valores.put("img4", img4);
        valores.put("pi", pi);
        SQLiteDatabase db = this.getWritableDatabase();
        // _id is left out, so SQLite assigns the next AUTOINCREMENT value.
        db.insert("pregunta", null, valores);
    }

    public void abrir() {
        this.getWritableDatabase();
    }

    public void cerar() {
        close();
    }

    /**
     * Returns a cursor with zero or one row whose _id equals index, and the caller is the one that
     * must close it.
     */
    public Cursor leerPregunta(int index) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] args = new String[]{Integer.toString(index)};
        Cursor c = db.query("pregunta", columnasPregunta, "_id=?", args, null, null, null);
        return c;
    }

    /**
     * Collects the _id of every row in the order the query returns them, and closes the cursor
     * before returning the list.
     */
    public ArrayList<Integer> leerIds() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query("pregunta", columnasPregunta, null, null, null, null, null);
        ArrayList<Integer> ids = new ArrayList<>();
        // an empty table has no first row to read
        if (c.moveToFirst()) {
            do{
                ids.add(c.getInt(c.getColumnIndex("_id")));
            }while (c.moveToNext());
        }
        c.close();
        return ids;
    }
}
