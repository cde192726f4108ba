/*
 * Asks the user to confirm spending coins on a drawing, and reports only a confirmed spend. The
 * request and message travel in the fragment arguments and are rebuilt in onCreateDialog, so a
 * recreated dialog shows the same offer. Both buttons share one click handler that tells them
 * apart by tag. dispatchChoice then finds the SpendListener, preferring the parent fragment over
 * the activity.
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
import android.widget.ImageButton;
import android.widget.TextView;

import com.velrara.draw.coloring.R;

public class SpendCoinDialog extends DialogFragment implements View.OnClickListener {
    public static int spendTag = 0;
    private SpendRequest pendingRequest;
    private Button spendButton;
    private ImageButton cancelButton;
    public static int cancelTag = 1;
    private String message;

    public static SpendCoinDialog newInstance(SpendRequest request, String message) {
        SpendCoinDialog fragment = new SpendCoinDialog();

        Bundle args = new Bundle();
        args.putInt("arg_coin", request.coin);
        args.putLong("arg_draw_id", request.drawId);
        args.putString("arg_message", message);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside touches cannot dismiss the dialog; only the two buttons close
        // it.
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        pendingRequest = new SpendRequest(getArguments().getLong("arg_draw_id"), getArguments().getInt("arg_coin"));
        message = getArguments().getString("arg_message");

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.spend_coin_dialog, null);
        ((TextView) dialogView.findViewById(R.id.coin)).setText(String.valueOf(pendingRequest.coin));
        ((TextView) dialogView.findViewById(R.id.text)).setText(message);
        spendButton = (Button) dialogView.findViewById(R.id.spend);
        spendButton.setTag(spendTag);
        spendButton.setOnClickListener(this);
        cancelButton = (ImageButton) dialogView.findViewById(R.id.cancel);
        cancelButton.setTag(cancelTag);
        cancelButton.setOnClickListener(this);

        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // The spend button carries spendTag (0) and the cancel button carries cancelTag (1).
        int tag = (Integer) v.getTag();
        dispatchChoice(tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Both click listeners are cleared as dismissal starts, so further taps no longer reach
        // onClick.
        spendButton.setOnClickListener(null);
        cancelButton.setOnClickListener(null);
        super.onDismiss(dialog);
    }

    public void dispatchChoice(int tag) {
        SpendListener l = null;

        if ((getParentFragment() != null) && (getParentFragment() instanceof SpendListener))
            l = (SpendListener) getParentFragment();
        else if ((getActivity() != null) && (getActivity() instanceof SpendListener))
            l = (SpendListener) getActivity();

        // The listener is found before dismissing. A cancel, or a spend with no listener found,
        // just closes the dialog.
        dismiss();

        if (tag == spendTag && l != null) {
            l.onSpend(pendingRequest);
        }
    }

    /**
     * Carries the drawing id and the coin cost. newInstance flattens it into arguments, and
     * onCreateDialog builds a new instance from them.
     */
    public static class SpendRequest {
        public long drawId;
        public int coin;

        public SpendRequest(long drawId, int coin) {
            super();
            this.drawId = drawId;
            this.coin = coin;
        }
    }

    public interface SpendListener {
        public void onSpend(SpendRequest request);
    }
}
