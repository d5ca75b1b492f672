/*
 * Builds and shows an AlertDialog from the given builder, then recolors its negative and positive
 * button text from color resources.
 */
package net.brilano.funvideo.utils.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.india.joyshare.R;

public class DialogButtonColors {

    /**
     * Use this function to style the Yes and No buttons of an Alert Dialog
     */
    public static void styleDialogButtons(AlertDialog.Builder dialog, Context context) {
        AlertDialog alertDialog = dialog.create();
        // The dialog is shown before getButton because its buttons are created only when the
        // dialog is shown; the null checks skip a button that is missing.
        alertDialog.show();
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(context.getResources().getColor(R.color.dialog_negative_button_color));
        }
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(context.getResources().getColor(R.color.dialog_positive_button_color));
        }
    }
}
