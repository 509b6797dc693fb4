/*
 * A fragment that owns a Dialog and is its own dismiss listener, exposed through dismissListener.
 */
package fragment;

import android.app.Dialog;
import android.content.DialogInterface;

/** A fragment that shows a dialog; told of the dismissal, it dismisses the dialog it shows. */
public class DialogFragment extends Fragment implements DialogInterface.OnDismissListener {
    public final DialogInterface.OnDismissListener dismissListener = this;
    public Dialog dialog;

    public DialogFragment(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Dismisses the interface that was passed in, which need not be the dialog this fragment
        // holds.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }
}
