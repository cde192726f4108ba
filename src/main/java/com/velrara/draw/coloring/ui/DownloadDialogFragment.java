/*
 * Lets the user save the current drawing to downloads at normal size or, when enabled, at large
 * size. The flag passed to newInstance decides whether the large button can be used and whether
 * the coin icon shows. Both buttons are tagged and go through onClick to onDownloadClicked, which
 * dismisses and calls DrawActivity.saveToDownloads. It passes true only for the large button's
 * tag. This dialog stays cancelable, so closing it without pressing a button saves nothing.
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

import com.velrara.draw.coloring.R;

public class DownloadDialogFragment extends DialogFragment implements View.OnClickListener {
    public static int primaryTag = 0;
    public static int secondaryTag = 1;
    private static final String arg_enable_large = "arg_enable_large";
    private Button downloadButton;
    private Button downloadLargeButton;
    private ImageView coinIcon;

    public static DownloadDialogFragment newInstance(boolean enableLarge) {
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(arg_enable_large, enableLarge);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean enableLarge = getArguments().getBoolean(arg_enable_large);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.download_dialog, null);

        downloadButton = (Button) view.findViewById(R.id.download);
        downloadButton.setTag(primaryTag);
        downloadButton.setOnClickListener(this);

        downloadLargeButton = (Button) view.findViewById(R.id.download_large);
        downloadLargeButton.setTag(secondaryTag);
        downloadLargeButton.setOnClickListener(this);
        downloadLargeButton.setEnabled(enableLarge);

        coinIcon = (ImageView) view.findViewById(R.id.coin_icon);
        // INVISIBLE keeps the icon's space in the layout while the large option is off.
        coinIcon.setVisibility(enableLarge ? View.VISIBLE : View.INVISIBLE);

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        onDownloadClicked((Integer)v.getTag());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        downloadButton.setOnClickListener(null);
        downloadLargeButton.setOnClickListener(null);
        super.onDismiss(dialog);
    }

    public void onDownloadClicked(int action) {
        // The host must be DrawActivity. The null check skips the save once the fragment has lost
        // its activity.
        DrawActivity context = (DrawActivity) getActivity();

        dismiss();
        if (context != null) {
            context.saveToDownloads(action == secondaryTag);
        }
    }
}
