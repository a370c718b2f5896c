/*
 * Edits a title and lets the user pick one of four colour styles numbered 1 to 4, then returns
 * both to the calling screen. The caller supplies the starting text and style number through
 * extras, and the matching style is applied once the views are bound. Each style method dims all
 * four labels, highlights its own, recolours the panel background and the title text, and records
 * its number in appliedStyle. The check icon and the keyboard Done action both return the current
 * text and style number with RESULT_OK.
 */
package thisone.com.thisone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

public class TextAddActivity extends AppCompatActivity {
    EditText textTitle;
    ImageView icCheck;
    CircularImageView cBlue;
    CircularImageView cGold;
    CircularImageView cTurquesa;
    CircularImageView cPink;
    TextView texBlue;
    TextView texGold;
    TextView texTurquesa;
    TextView texPink;
    LinearLayout linearLayout;

    /**
     * Overwritten in onCreate by the style extra; Bundle.getInt gives 0 when that key is missing,
     * so no style is applied and 0 is returned unless the user taps a colour.
     */
    int appliedStyle=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text_add);

        Bundle extras = getIntent().getExtras();
        String mTitle=extras.getString("key_text_title");
        appliedStyle=extras.getInt("key_style_title");

        textTitle = findViewById(R.id.editText1);
        icCheck = findViewById(R.id.ic_check);
        textTitle.setText(mTitle);
        // The field is focused first so the soft keyboard request below has a target view.
        textTitle.requestFocus();

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textTitle, InputMethodManager.SHOW_IMPLICIT);

        // With horizontal scrolling off and no line limit, a long title wraps onto extra lines
        // instead of scrolling sideways.
        textTitle.setHorizontallyScrolling(false);
        textTitle.setMaxLines(Integer.MAX_VALUE);

        cBlue =findViewById(R.id.image_blue);
        cGold =findViewById(R.id.image_gold);
        cTurquesa =findViewById(R.id.image_turquesa);
        cPink =findViewById(R.id.image_pink);
        texBlue = findViewById(R.id.text_blue);
        texGold= findViewById(R.id.text_gold);
        texTurquesa = findViewById(R.id.text_turquesa);
        texPink = findViewById(R.id.text_pink);
        linearLayout =findViewById(R.id.layout_color);

        // Only values 1 to 4 match; any other number applies no style and leaves the layout's own
        // colours in place.
        if (appliedStyle==1){
            aplicarBlue();
        }else if (appliedStyle==2){
            aplicarGold();
        }else if (appliedStyle==3){
            aplicarTurquesa();
        }else if (appliedStyle==4){
            aplicarPink();
        }

        textTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done confirms just as the check icon does; returning false in both branches
                // leaves the action unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    devolverLlamada();
                    return false;
                }
                return false;
            }
        });

        cBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aplicarBlue();
            }
        });

        cGold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aplicarGold();
            }
        });

        cTurquesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aplicarTurquesa();
            }
        });

        cPink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aplicarPink();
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
     * Dimming must come before the highlight; in the reverse order the chosen label would be reset
     * to the neutral colour as well.
     */
    private void aplicarBlue(){
        opacarTextCircles();
        resaltarBlue();
        // The highlighted label and the panel share the style's background colour, while the title
        // text uses the style's separate text colour.
        linearLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_background_title));
        textTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_text_title));
        // The number set here is what the style extra of the returned result carries, so the
        // numbering must match the checks in onCreate.
        appliedStyle=1;
    }

    private void aplicarGold(){
        opacarTextCircles();
        resaltarGold();
        linearLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.gold_background_title));
        textTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gold_text_title));
        appliedStyle=2;
    }

    private void aplicarTurquesa(){
        opacarTextCircles();
        resaltarTurquesa();
        linearLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.turquesa_background_title));
        textTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.turquesa_text_title));
        appliedStyle=3;
    }


    private void aplicarPink(){
        opacarTextCircles();
        resaltarPink();
        linearLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.pink_background_title));
        textTitle.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink_text_title));
        appliedStyle=4;
    }

    /**
     * Resets all four labels to the shared neutral colour so that at most one stays highlighted
     * after a style method runs.
     */
    private void opacarTextCircles(){
        texBlue.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_plane_circle));
        texGold.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_plane_circle));
        texTurquesa.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_plane_circle));
        texPink.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_plane_circle));
    }


    private void resaltarBlue(){
        texBlue.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_background_title));
    }

    private void resaltarGold(){
        texGold.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gold_background_title));
    }

    private void resaltarTurquesa(){
        texTurquesa.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.turquesa_background_title));
    }

    private void resaltarPink(){
        texPink.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.pink_background_title));
    }

    /**
     * Sends the text under key_EXTRA and the style number under key_EXTRA_STYLE; leaving by the
     * back button skips this, so the caller gets RESULT_CANCELED with no data.
     */
    private void devolverLlamada(){
        Intent retData = new Intent();

        retData.putExtra("key_EXTRA",textTitle.getText().toString());
        retData.putExtra("key_EXTRA_STYLE",appliedStyle);
        this.setResult(RESULT_OK,retData);
        finish();
    }


}
