/*
 * Shows the reward layout in a plain alert dialog that has no arguments and no buttons wired. It
 * stays cancelable, so the user closes it with the back button or a tap outside.
 */
package com.velrara.draw.coloring.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.velrara.draw.coloring.R;

public class RewardDialogFragment  extends DialogFragment {

    public static RewardDialogFragment newInstance() {
        return new RewardDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.reward_dialog, null);

        builder.setView(view);
        return builder.create();
    }
}
