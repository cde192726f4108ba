/*
 * Shows the daily bonus layout, whose collect button only dismisses the dialog. The coins are
 * granted in onDismiss through MainActivity.addCoins, so every way of closing the dialog adds the
 * bonus. That includes the back button, because this dialog stays cancelable.
 */
package com.velrara.draw.coloring.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.velrara.draw.coloring.R;

public class DailyBonusDialogFragment extends DialogFragment {

    public static DailyBonusDialogFragment newInstance() {
        DailyBonusDialogFragment fragment = new DailyBonusDialogFragment();
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.daily_bonus_dialog, null);

        view.findViewById(R.id.collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The host must be MainActivity. A null activity means the fragment is already detached,
        // and no coins are added.
        MainActivity activity = (MainActivity) getActivity();

        if (activity != null) {
            activity.addCoins();
        }
    }
}
