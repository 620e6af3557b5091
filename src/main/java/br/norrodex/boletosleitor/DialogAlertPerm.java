package br.norrodex.boletosleitor;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Tells why the camera is needed. Its button hands the rationale flag back to the hosting
 * activity, which asks again or opens the settings page.
 */
public final class DialogAlertPerm extends DialogFragment {

    /**
     * The hosting activity must implement this: the OK button casts requireActivity() to CallBack,
     * so any other host throws ClassCastException on OK.
     */
    public interface CallBack {
        void requestPermissionAgain(boolean withRationale);
    }

    private static final String MESSAGE_TAG = "Message";
    private static final String RATIONALE_TAG = "With Rationale";

    /**
     * Used by the FragmentManager when it recreates the dialog; the values stay in the arguments.
     */
    public DialogAlertPerm() {
    }

    /**
     * The values go into the arguments, not fields, so they survive recreation through the empty
     * constructor. message is a string resource id.
     */
    public DialogAlertPerm(int message, boolean withRationale) {
        Bundle arguments = new Bundle();
        arguments.putInt(MESSAGE_TAG, message);
        arguments.putBoolean(RATIONALE_TAG, withRationale);
        setArguments(arguments);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The flag is read once, and the OK listener passes that value back unchanged.
        final boolean withRationale = requireArguments().getBoolean(RATIONALE_TAG);
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getInt(MESSAGE_TAG))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ((CallBack) requireActivity()).requestPermissionAgain(withRationale);
                    }
                })
                .create();
    }
}
