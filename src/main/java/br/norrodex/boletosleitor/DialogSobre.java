package br.norrodex.boletosleitor;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * About box: the app's name and what it does, with an OK button.
 */
public final class DialogSobre extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No listener: OK only dismisses. Nothing needs keeping, so the default constructor covers
        // recreation.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_name)
                .setMessage(R.string.sobre_msg)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
