/*
 * Builds an alert with a title, a message and a single positive button; pressing that button asks
 * again for both storage permissions. No negative or neutral button is set.
 */
package thisone.com.thisone.dialogos;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import thisone.com.thisone.MainActivity;
import thisone.com.thisone.R;

/**
 * Says why the app needs storage access and asks Android again for it. The request is made for the
 * activity, so a grant reaches MainActivity.onRequestPermissionsResult.
 */
public class DialogoPermisos extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialogo_permisos_titulo)
                .setMessage(R.string.dialogo_permisos_mensaje)
                .setPositiveButton(R.string.dialogo_permisos_boton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both permissions are asked for in one request, so the result arrays list
                        // read first and write second. The request code is MainActivity's
                        // constant, which its result handler compares against. getActivity must
                        // still return the host when the button is pressed.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{
                                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                MainActivity.MY_PERMISSIONS_REQUEST_CODE_EXTERNAL_MEMORY);
                    }
                })
                .create();
    }
}
