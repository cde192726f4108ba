/*
 * Shows the saved colorings from the shared MainViewModel as a two-column grid of square previews,
 * and opens a drawing when a cell is tapped. The adapter is built in onCreate so that onCreateView
 * can attach it. The list observer is added in onActivityCreated, after the views it toggles
 * exist. Taps pass a deferred open to MainActivity.showInterstitialThen.
 */
package com.velrara.draw.coloring.ui;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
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

public class GalleryFragment2 extends Fragment implements PreviewAdapter.ItemClickListener {
    private MainViewModel viewModel;
    private PreviewAdapter adapter;
    private RecyclerView recyclerView;
    private View progressView;
    private TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point displayDimensions = new Point();
        display.getSize(displayDimensions);
        // Cell width is half the display width less whatever MainActivity.dpToPx returns for 44.
        // On a 1080-pixel-wide display where that value is 132, each cell gets 540 - 132 = 408
        // pixels, and the adapter also uses that number as the cell height.
        int itemWidth = displayDimensions.x / 2 - (int) MainActivity.dpToPx(44, getContext());
        adapter = new PreviewAdapter(itemWidth);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);

        //Initialize hide complete flag
        SharedPreferences preferences = getContext().getSharedPreferences("pixwaepon_preference", Context.MODE_PRIVATE);
        // Reads the hide-complete flag from the same preference file that SettingsFragment writes
        // its checkboxes to, defaulting to false, so the filter starts in the state last chosen on
        // the settings screen.
        viewModel.setFilterTrigger(preferences.getBoolean(getString(R.string.hide_complete_settings_key), false));

        viewModel.getWorkingDraws().observe(this, new Observer<List<SavedColoring>>() {
            @Override
            public void onChanged(List<SavedColoring> items) {
                // A null list is ignored and leaves the loading indicator showing. An empty list
                // shows the no-works text without changing the grid's visibility.
                if (items != null) {
                    if (items.size() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    progressView.setVisibility(View.GONE);
                    adapter.setTemplates(items);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gallery_fragment, container, false);
        progressView = root.findViewById(R.id.progress);
        recyclerView = (RecyclerView) root.findViewById(R.id.preview_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        emptyView = (TextView) root.findViewById(R.id.no_works);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // The listener is set again on every resume. Until then the adapter's cells have no
            // listener, and taps do nothing.
            adapter.setClickListener(this);
        }
    }

    @Override
    public void onItemClick(final SavedColoring item) {
        Runnable action = new Runnable() {
            @Override
            public void run() {
                // The state is checked when the runnable runs, not when it is made, so the drawing
                // is not opened if the fragment is no longer started by then.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    ((MainActivity) getActivity()).openDraw(item.getRowId());
                }
            }
        };

        ((MainActivity) getActivity()).showInterstitialThen(action);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // Only request code 1 with an OK result is handled. The returned "key" extra is
            // matched against item names, and that one cell is rebound.
            if (requestCode == 1) {
                String id = data.getStringExtra("key");
                adapter.selectTemplate(id);
            }
        }
    }
}
