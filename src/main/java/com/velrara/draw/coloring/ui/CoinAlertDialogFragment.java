/*
 * Shows a non-cancelable alert telling the user how many coins are needed to open an image. The
 * coin amount comes from the argument bundle written by newInstance. onCreateDialog inflates the
 * layout, fills in the message and wires the single spend button, whose tag goes through onClick
 * to onSpend, which only dismisses. Dismissal clears the button listener and, when the host is
 * MainActivity, asks it to show its video icon.
 */
package com.velrara.draw.coloring.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velrara.draw.coloring.R;

public class CoinAlertDialogFragment extends DialogFragment implements View.OnClickListener {
    public static int primaryTag = 0;
    public static int secondaryTag = 1;
    private static final String arg_coin = "arg_coin";
    private int coinAmount;
    private Button spendButton;

    /**
     * The amount is kept in the arguments bundle so it is still there when the fragment is
     * recreated; onCreateDialog reads it back.
     */
    public static CoinAlertDialogFragment newInstance(int coin) {
        CoinAlertDialogFragment fragment = new CoinAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(arg_coin, coin);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With cancelable off, a back press or a tap outside does not close the dialog; only the
        // button path through onSpend does.
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        coinAmount = getArguments().getInt(arg_coin);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.coin_alert_dialog, null);

        TextView message = (TextView) view.findViewById(R.id.alert);
        message.setText(getString(R.string.collect_coin_to_open_image, String.valueOf(coinAmount)));

        spendButton = (Button) view.findViewById(R.id.spend);
        spendButton.setTag(primaryTag);
        spendButton.setOnClickListener(this);

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // The tag set in onCreateDialog is an Integer, so the cast unboxes it to the action passed
        // to onSpend.
        onSpend((Integer)v.getTag());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        spendButton.setOnClickListener(null);
        // The check means the call is made only on a MainActivity host, and never when the
        // fragment has no activity.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity)getActivity()).showVideoIconIfNeeded();
        }

        super.onDismiss(dialog);
    }

    public void onSpend(int action) {
        dismiss();
    }
}
