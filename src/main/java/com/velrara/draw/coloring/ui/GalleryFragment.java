/*
 * Shows the drawings in a two-column grid and handles opening and buying them through the
 * activity-scoped MainViewModel. onCreate sizes the adapter's columns from the screen width.
 * onActivityCreated subscribes to completed drawings, purchase requests and open requests, and
 * starts loading on first creation. Item clicks go to requestOpenDraw. Purchase requests are
 * checked against the coin balance in shared preferences and answered with SpendCoinDialog or
 * CoinAlertDialogFragment; a confirmed spend deducts the coins and calls purchaseDraw.
 */
package com.velrara.draw.coloring.ui;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrara.draw.coloring.R;
import com.velrara.draw.coloring.dao.SavedColoring;

import java.util.List;

public class GalleryFragment extends Fragment implements SpendCoinDialog.SpendListener, PreviewAdapter.ItemClickListener {
    private PreviewAdapter adapter;
    private MainViewModel viewModel;
    private RecyclerView recyclerView;
    private View progressView;
    private TextView loadingMessage;
    private int columnWidth;
    private int loadCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Each column gets half the screen width minus 44 dp in pixels. On a 1080-pixel-wide
        // screen where 44 dp is 132 pixels, that is 540 − 132 = 408.
        columnWidth = size.x / 2 - (int) MainActivity.dpToPx(44.f, getContext());
        adapter = new PreviewAdapter(columnWidth);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoping the view model to the activity shares one instance with the activity's other
        // fragments.
        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
        final SharedPreferences preferences = getContext().getSharedPreferences("pixwaepon_preference", Context.MODE_PRIVATE);

        viewModel.getCompletedDraws().observe(this, new Observer<List<SavedColoring>>() {
            @Override
            public void onChanged(List<SavedColoring> drawings) {
                // The grid appears only for a non-empty list whose first drawing has a number
                // below 1,000,000. At that point the data-loaded flag is saved, so later first
                // creations call refreshImages instead of refreshDraws.
                if (drawings != null && drawings.size() > 0 && drawings.get(0).getNumber() < 1_000_000) {
                    preferences.edit().putBoolean(getString(R.string.data_loaded_settings_key), true).apply();
                    progressView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setTemplates(drawings);
                }
            }
        });

        viewModel.getPurchaseRequests().observe(this, new Observer<SpendCoinDialog.SpendRequest>() {
            @Override
            public void onChanged(SpendCoinDialog.SpendRequest request) {
                onSpendRequested(request);
            }
        });

        viewModel.getOpenDrawIds().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(final Long id) {
                if (id != null) {
                    // With auto-open on, the drawing opens only after the interstitial callback
                    // runs, and only if the fragment is still at least CREATED by then. Otherwise
                    // auto-open is enabled and the drawing opens at once without the interstitial.
                    if (viewModel.isAutoOpen()) {
                        ((MainActivity)getActivity()).showInterstitialThen(new Runnable() {
                            @Override
                            public void run() {
                                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
                                    ((MainActivity)getActivity()).openDraw(id);
                                }
                            }
                        });
                    } else {
                        viewModel.enableAutoOpen();
                        ((MainActivity)getActivity()).openDraw(id);
                    }
                }
            }
        });

        // A restored instance skips this setup and relies on the activity-scoped view model for
        // its data.
        if (savedInstanceState == null) {
            viewModel.setFilterTrigger(preferences.getBoolean(getString(R.string.hide_complete_settings_key), false));
            if (!preferences.getBoolean(getString(R.string.data_loaded_settings_key), false)) {
                viewModel.refreshDraws();
            } else {
                viewModel.refreshImages();
            }
        }
    }

    public void onSpendRequested(SpendCoinDialog.SpendRequest request) {
        int coin = request.coin;
        SharedPreferences preferences = getActivity().getSharedPreferences("pixwaepon_preference", Context.MODE_PRIVATE);
        int coins = preferences.getInt(getString(R.string.coin_settings_key), SettingsFragment.initialCount);

        // For example, a cost of 50 with a balance of 50 opens the confirmation, while a balance
        // of 49 opens the not-enough-coins alert.
        if (coins >= coin) {
            SpendCoinDialog.newInstance(request, getString(R.string.open_for))
                    .show(getChildFragmentManager(), "SpendCoinDialogFragment");

        } else {
            CoinAlertDialogFragment.newInstance(coin)
                    .show(getChildFragmentManager(), "CoinAlertDialogFragment");
        }
    }

    @Override
    public void onSpend(SpendCoinDialog.SpendRequest request) {
        SharedPreferences preferences = getActivity().getSharedPreferences("pixwaepon_preference", Context.MODE_PRIVATE);
        // When no balance has been stored, it defaults to SettingsFragment.initialCount, so the
        // first purchase deducts from that amount.
        int coins = preferences.getInt(getString(R.string.coin_settings_key), SettingsFragment.initialCount);
        coins -= request.coin;

        preferences.edit().putInt(getString(R.string.coin_settings_key), coins).apply();

        ((MainActivity)getActivity()).updateCoinText();

        viewModel.purchaseDraw(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_fragment, container, false);
        loadingMessage = (TextView) view.findViewById(R.id.loading_message);
        progressView = view.findViewById(R.id.progress);
        recyclerView = (RecyclerView) view.findViewById(R.id.preview_list);
        recyclerView.setHasFixedSize(true);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onPause() {
        // The click listener is removed while paused, so taps cannot request opens then; onResume
        // sets it again.
        if (adapter != null) {
            adapter.setClickListener(null);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.setClickListener(this);
        }
        // When nothing has loaded and there is no connection, the loading message switches to the
        // no-internet text.
        if (loadCount == 0 && !MainActivity.isNetworkConnected(getContext())) {
            loadingMessage.setText(R.string.no_internet_connection);
        }
    }


    @Override
    public void onItemClick(SavedColoring drawing) {
        viewModel.requestOpenDraw(drawing);
    }
}
