/*
 * Offers coins after a drawing is complete, through two buttons: a plain collect button and an
 * ad-backed button that collects double. newInstance stores the coin count and whether the ad
 * option starts enabled. onCreateDialog reads both, labels the buttons and tags them 0 and 1.
 * Clicks pass through onClick to onCollectClicked, which dismisses and then calls DrawActivity's
 * awardCoins or awardCoinsWithAd by tag. enableAdButton can turn the ad option on later, but only
 * after onCreateDialog has assigned the views.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.velrara.draw.coloring.R;

public class CompleteDialogFragment extends DialogFragment implements View.OnClickListener {
    public static int primaryTag = 0;
    public static int secondaryTag = 1;
    private static final String arg_coin = "arg_coin";
    private static final String arg_enable_x3 = "arg_enable_x3";
    private Button collectButton;
    private Button collectAdButton;
    private ImageView coinIcon;

    public static CompleteDialogFragment newInstance(int coin, boolean enableX3) {
        CompleteDialogFragment fragment = new CompleteDialogFragment();
        Bundle args = new Bundle();
        args.putInt(arg_coin, coin);
        args.putBoolean(arg_enable_x3, enableX3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int coins = getArguments().getInt(arg_coin);
        boolean enableX3 = getArguments().getBoolean(arg_enable_x3);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.complete_dialog, null);

        collectButton = (Button) view.findViewById(R.id.collect);
        collectButton.setTag(primaryTag);
        collectButton.setOnClickListener(this);

        collectAdButton = (Button) view.findViewById(R.id.collect_ad);
        collectAdButton.setTag(secondaryTag);
        collectAdButton.setOnClickListener(this);
        // When the ad option starts disabled, the button is greyed out and the coin icon is
        // hidden. The icon uses INVISIBLE rather than GONE, so it keeps its space and enabling it
        // later does not shift the layout.
        collectAdButton.setEnabled(enableX3);

        coinIcon = (ImageView) view.findViewById(R.id.coin_icon);
        coinIcon.setVisibility(enableX3 ? View.VISIBLE : View.INVISIBLE);

        TextView collectAdCoin = (TextView) view.findViewById(R.id.collect_ad_coin);

        // The ad button shows double the base amount. For 15 coins it reads the collect text
        // followed by 30, while the plain button reads 15.
        collectAdCoin.setText(getString(R.string.collect) + " " + String.valueOf(coins * 2));
        collectButton.setText(getString(R.string.collect) + " " + String.valueOf(coins));

        builder.setView(view);
        return builder.create();
    }

    public void enableAdButton() {
        collectAdButton.setEnabled(true);
        coinIcon.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        onCollectClicked((Integer)v.getTag());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        collectButton.setOnClickListener(null);
        collectAdButton.setOnClickListener(null);
        super.onDismiss(dialog);
    }

    public void onCollectClicked(int action) {
        // The host must be a DrawActivity, or this cast throws. The reference is taken before
        // dismiss() and null-checked, so nothing is awarded once the fragment has no activity.
        DrawActivity context = (DrawActivity) getActivity();

        dismiss();
        if (context != null) {
            if (action == primaryTag) {
                context.awardCoins();
            } else if (action == secondaryTag) {
                context.awardCoinsWithAd();
            }
        }
    }
}
