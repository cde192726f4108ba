/*
 * Runs a paint-by-number screen. It finds a saved coloring from the intent's "drawId" or "key"
 * extra, loads the template bitmap from a local file or cloud storage through Glide into a
 * PixelEditableView, and builds a numbered palette from the view's color map. Zoom, palette, tap,
 * reset, cell and finish events from the view drive a five-step intro hint, update palette entries
 * and reveal the finished-image buttons. Progress is written on a single background executor in
 * onPause, where listeners are also detached; onResume binds them again. A coin balance kept in
 * shared preferences pays for restarting and high-resolution downloads and grows with completion
 * rewards, with interstitial and rewarded video ads around those actions.
 */
package com.velrara.draw.coloring.ui;

import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velrara.draw.coloring.AppDatabase;
import com.velrara.draw.coloring.GlideHelper;
import com.velrara.draw.coloring.GlideRequestBuilder;
import com.velrara.draw.coloring.ImageSaver;
import com.velrara.draw.coloring.R;
import com.velrara.draw.coloring.SingleThreadExecutor;
import com.velrara.draw.coloring.dao.PaletteColor;
import com.velrara.draw.coloring.dao.SavedColoring;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.ixranor.pixelview.PixelEditableView;
import ru.ixranor.pixelview.PixelView;
import ru.ixranor.pixelview.PixelViewListener;

/**
 * Implements the callbacks for image saving, palette selection, spend confirmation, rewarded video
 * and pixel view events, so each of those components reports back to this one activity.
 */
public class DrawActivity extends AppCompatActivity implements ImageSaver.SaveCallback,
        PaletteAdapter.OnColorSelectedListener,
        SpendCoinDialog.SpendListener, RewardedVideoAdListener,
        PixelViewListener {

    private PixelEditableView pixelView;
    private RecyclerView paletteView;
    private ImageButton backButton;
    private ImageButton shareButton;
    private ImageButton cleanProgressButton;
    private ImageButton wallpaperButton;
    private ImageButton downloadButton;
    private View progressView;
    private PaletteAdapter paletteAdapter;
    /**
     * The coloring being edited. It is set once by openDrawing and then read and changed by save,
     * share, reward and reset code, including code that runs on the executor thread.
     */
    private SavedColoring currentDrawing;
    private List<PaletteColor> paletteItems;
    /**
     * Color the pixel view currently paints with, always taken from a palette entry.
     */
    private int activeColor;
    private AppDatabase database;
    private ContentLoadingProgressBar shareProgressBar;
    /**
     * Runs database writes off the main thread. Because it has a single thread, saves from
     * repeated onPause calls run in the order they were submitted.
     */
    private SingleThreadExecutor saveExecutor;
    /**
     * Flipped by two separate completions of the wallpaper action. Starting from false, whichever
     * completion arrives second sees true and shows its toast.
     */
    private boolean wallpaperToastPending;
    /**
     * Template delivered by Glide; its width times its height sizes the all-marked cell state used
     * for finished drawings.
     */
    private Bitmap templateBitmap;
    private TextView coinText;
    private TextView actionHintText;
    /**
     * Intro progress: 0 before it starts and 1 once the zoom hint shows. Zoom, palette selection,
     * cell tap and reset then advance it in turn until 5 ends the intro.
     */
    private int introStep;
    private int lastSelectedPosition;
    private DrawViewModel viewModel;
    private RewardedVideoAd rewardedVideoAd;
    private InterstitialAd interstitialAd;

    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Requests a rewarded video. This runs at creation and again each time a video closes, so a
     * fresh request follows every shown ad.
     */
    private void loadRewardedAd() {
        rewardedVideoAd.loadAd(getString(R.string.ads_rewarded_video),
                new AdRequest.Builder().addTestDevice("!!!!!!").build());
    }

    /**
     * Sets up ads and analytics before the layout, then chooses how to find the drawing. Views are
     * bound after the observers are registered; this works because LiveData delivers values only
     * once the activity is started, which is after onCreate returns.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ads_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedAd();

        viewModel = ViewModelProviders.of(this).get(DrawViewModel.class);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.draw_activity_2);

        progressView = findViewById(R.id.progress);
        AdView adView = (AdView) findViewById(R.id.adView);
        // The banner stays hidden until its listener reports a loaded ad.
        adView.setVisibility(View.INVISIBLE);

        String key = getIntent().getExtras().getString("key");
        long drawId = getIntent().getExtras().getLong("drawId", 0);

        // A positive drawId takes precedence over key. The id observer removes itself after the
        // first non-null row. The name observer stays attached and relies on openDrawing ignoring
        // every later emission.
        if (drawId > 0) {
            final LiveData<SavedColoring> liveData = viewModel.getDrawById(drawId);
            liveData.observe(this, new Observer<SavedColoring>() {
                @Override
                public void onChanged(SavedColoring drawing) {
                    if (drawing != null) {
                        liveData.removeObserver(this);
                        openDrawing(drawing);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(key)) {
            viewModel.getDrawByName(key).observe(this, new Observer<SavedColoring>() {
                @Override
                public void onChanged(SavedColoring drawing) {
                    if (drawing != null) {
                        openDrawing(drawing);
                    }
                }
            });
        } else {
            // With neither identifier there is nothing to open, so the activity closes before any
            // view is bound. The null checks in onPause, onResume and onBackPressed cover that
            // state.
            onBackPressed();
            return;
        }

        adView.loadAd(new AdRequest.Builder()
                .addTestDevice("!!!!!!")
                .build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Once the banner has loaded, it takes the place of the divider shown beneath it.
                findViewById(R.id.adView).setVisibility(View.VISIBLE);
                findViewById(R.id.divider3).setVisibility(View.INVISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });

        pixelView = (PixelEditableView) findViewById(R.id.pixel_view);
        paletteView = (RecyclerView) findViewById(R.id.palette);
        backButton = (ImageButton) findViewById(R.id.back);
        shareButton = (ImageButton) findViewById(R.id.share);
        cleanProgressButton = (ImageButton) findViewById(R.id.clean_progress);
        wallpaperButton = (ImageButton) findViewById(R.id.set_as_wallpaper);
        downloadButton = (ImageButton) findViewById(R.id.download);
        shareProgressBar = (ContentLoadingProgressBar) findViewById(R.id.share_progress);

        // Two rows that scroll sideways, so palette items fill column by column.
        paletteView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false));
        paletteAdapter = new PaletteAdapter();
        paletteView.setAdapter(paletteAdapter);

        database = AppDatabase.getInstance(this);
        saveExecutor = new SingleThreadExecutor();

        final SharedPreferences sharePreferences = getSharedPreferences("pixwaepon_preference", MODE_PRIVATE);
        boolean pinchToZoomPreference = sharePreferences
                .getBoolean(getString(R.string.use_double_tap_settings_key), true);
        // The value stored under the double-tap settings key turns flood fill on or off. This
        // setting and the highlight setting both default to true when they were never saved.
        pixelView.setFloodFillEnabled(pinchToZoomPreference);
        pixelView.setHighlightActive(sharePreferences
                .getBoolean(getString(R.string.highlight_active_areas_settings_key), true));

        int[] colors = {
                Color.parseColor("#e95eff"),
                Color.parseColor("#37d1ff"),
                Color.parseColor("#e98d4b"),
                Color.parseColor("#87e339")};


        // A left-to-right gradient of the four colors above, painted behind the second divider.
        final GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        findViewById(R.id.divider2).setBackground(drawable);

        coinText = (TextView) findViewById(R.id.coin);
        actionHintText = (TextView) findViewById(R.id.action_hint);
        // The coin label must be bound before this call, because refreshCoinCount does nothing
        // while it is null.
        refreshCoinCount();
    }

    /**
     * Reads the balance from the preferences file and shows it, falling back to
     * SettingsFragment.initialCount when no balance is stored.
     */
    public void refreshCoinCount() {
        if (coinText != null) {
            final SharedPreferences sharePreferences = getSharedPreferences("pixwaepon_preference", MODE_PRIVATE);
            int gold = sharePreferences.getInt(getString(R.string.coin_settings_key), SettingsFragment.initialCount);
            coinText.setText(String.valueOf(gold));
        }
    }

    /**
     * Loads one drawing into the view. The guard makes every call after the first do nothing,
     * which absorbs repeated emissions from the name observer.
     */
    private void openDrawing(SavedColoring drawing) {
        if (currentDrawing != null) {
            // already loaded
            return;
        }
        currentDrawing = drawing;
        if (!currentDrawing.isFinished()) {
            Log.d("1111111", "111111111111");
        }


        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, currentDrawing.getName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        GlideRequestBuilder requestBuilder = null;
        // Look for file
        File drawFile = viewModel.getDrawFile(drawing);
        if (drawFile != null && drawFile.exists()) {
            requestBuilder = GlideHelper.getRequestManager(pixelView).asBitmap().applyDefaults().loadFile(drawFile);
        } else {
            // No local file, get from firebase
            String uri = "gs://coloring-templates.example/templates/" + String.format("%7s", String.valueOf(drawing.getNumber())).replace(' ', '0') + ".bmp";
            // The template number is left-padded with zeros to seven digits and used as the object
            // name, so number 42 becomes 0000042.bmp.
            StorageReference storageReference = FirebaseStorage.getInstance().getReferenceFromUrl(uri);
            requestBuilder = GlideHelper.getRequestManager(pixelView).asBitmap().applyDefaults().loadModel(storageReference);
        }
        // Passes DiskCacheStrategy.NONE and turns off animation, so the bitmap reaches the target
        // exactly as decoded.
        requestBuilder.applyPriority(DiskCacheStrategy.NONE).applyDontAnimate(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        // Glide calls this on the main thread once the bitmap is ready. Everything
                        // that depends on the palette happens here.
                        templateBitmap = bitmap;
                        pixelView.setBitmap(templateBitmap);
                        paletteItems = new ArrayList<>();
                        // The view's palette maps each color to its number. For each number from 1
                        // up to the palette size, indexOfValue finds the slot and keyAt reads its
                        // color, so items come out ordered by number; the color mapped to 1
                        // becomes entry 0.
                        for (int i = 1; i <= pixelView.getPalette().size(); i++) {
                            int index = pixelView.getPalette().indexOfValue(i);
                            int colorValue = pixelView.getPalette().keyAt(index);
                            paletteItems.add(new PaletteColor(i, colorValue, false));
                        }

                        // The color numbered 1 starts as the active color.
                        activeColor = paletteItems.get(0).getColor();
                        pixelView.setActiveColor(activeColor);
                        paletteAdapter.setColors(paletteItems);
                        progressView.setVisibility(View.INVISIBLE);

                        final SharedPreferences sharePreferences = getSharedPreferences("pixwaepon_preference", MODE_PRIVATE);
                        boolean showIntro = sharePreferences
                                .getBoolean(getString(R.string.show_intro_draw_settings_key), true);
                        // The intro starts only when the preference is true or unset and the intro
                        // has not already begun, so loading the template again does not restart
                        // it.
                        if (showIntro && introStep == 0) {
                            introStep++;
                            actionHintText.setVisibility(View.VISIBLE);
                            actionHintText.setText(R.string.pinch_with_two_fingers_to_zoom);
                        }

                        // Routes view events to this activity now that the palette exists.
                        // onResume attaches the same listener as well.
                        pixelView.setPixelViewListener(DrawActivity.this);

                        // A finished drawing is shown fully colored by marking all width times
                        // height cells, for example 3,600 cells for a 60 by 60 template. Otherwise
                        // saved cell state is restored, but only if it holds any bytes.
                        if (currentDrawing.isFinished()) {
                            byte[] state = new byte[templateBitmap.getWidth() * templateBitmap.getHeight()];
                            Arrays.fill(state, PixelView.CELL_MARKED);
                            pixelView.setCellState(state);
                        } else if (currentDrawing.getData().length > 0) {
                            pixelView.setCellState(currentDrawing.getData());
                        }
                        // A non-empty note names the PNG left behind by the last share. That file
                        // is deleted on a plain background thread so the disk access stays off the
                        // main thread.
                        if (!TextUtils.isEmpty(currentDrawing.getNote())) {
                            new Thread() {
                                @Override
                                public void run() {
                                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath(), currentDrawing.getNote() + ".png");
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }.start();
                        }
                    }
                });
    }

    /**
     * Runs the action after the interstitial closes, or at once when no ad is loaded. After the ad
     * closes, a new one is requested unless one is already loading or ready.
     */
    public void showInterstitialThen(final Runnable runnable) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            final SharedPreferences sharePreferences = getSharedPreferences("pixwaepon_preference", MODE_PRIVATE);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                    runnable.run();
                }
            });
            interstitialAd.show();
        } else {
            runnable.run();
        }
    }

    /**
     * Moves the intro from step 1 to step 2 by switching the hint to palette selection. At any
     * other step, zooming changes nothing here.
     */
    @Override
    public void onZoom() {

        if (introStep == 1) {
            introStep++;
            actionHintText.setText(R.string.select_color_in_palette);
        }

    }

    /**
     * Besides moving the intro from step 2 to step 3, records the chosen color and the adapter
     * position and passes the color to the view.
     */
    @Override
    public void onColorSelected(PaletteColor color) {
        if (introStep == 2) {
            introStep++;
            actionHintText.setText(getString(R.string.tap_on_cell_with_selected_number));
        }

        activeColor = color.getColor();
        lastSelectedPosition = paletteAdapter.getSelectedIndex();
        pixelView.setActiveColor(activeColor);
    }

    /**
     * Moves the intro from step 3 to step 4 on the first cell tap.
     */
    @Override
    public void onCellTapped() {

        if (introStep == 3) {
            introStep++;
            actionHintText.setText(getString(R.string.double_tap_to_color_whole_area));
        }

    }

    /**
     * Last intro step: hides the hint and stores false in the intro preference, so openDrawing
     * never starts the intro again.
     */
    @Override
    public void onReset() {

        if (introStep == 4) {
            introStep++;
            actionHintText.setVisibility(View.GONE);
            final SharedPreferences sharePreferences = getSharedPreferences("pixwaepon_preference", MODE_PRIVATE);
            sharePreferences.edit()
                    .putBoolean(getString(R.string.show_intro_draw_settings_key), false)
                    .apply();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the rewarded video instance that is tied to this activity.
        rewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A caller that started this activity for a result sees RESULT_OK only if cells changed;
        // otherwise the default result stays.
        if (pixelView != null && pixelView.isChanged()) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Saves progress and detaches listeners. The save runnable reads cell state from the view on
     * the executor thread, which can be after this method has returned.
     */
    @Override
    protected void onPause() {

        rewardedVideoAd.pause(this);

        if (pixelView != null && pixelView.isChanged()) {
            if (currentDrawing != null) {
                saveExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The name is rebuilt from the number with the same seven-digit zero
                        // padding used for the storage lookup, for example 42 gives 0000042.bmp.
                        currentDrawing.name = String.format("%7s", String.valueOf(currentDrawing.getNumber())).replace(' ', '0') + ".bmp";
                        currentDrawing.setData(pixelView.getCellState());
                        currentDrawing.setLastModified(System.currentTimeMillis());
                        // The view's pixel totals are stored into the record's offset and columns
                        // fields.
                        currentDrawing.setOffset(pixelView.getPixelCount());
                        currentDrawing.setColumns(pixelView.getColoredPixelCount());


                        if (currentDrawing != null && !currentDrawing.isFinished()) {
                            Log.d("1111111", "onPause");
                        }
                        // The record is written both through the DAO and through the view model.
                        database.getDrawDao().insert(currentDrawing);
                        viewModel.saveDraw(currentDrawing);
                    }
                });
            }
        } else if (currentDrawing !=null && currentDrawing.isFavorite()) {
            saveExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    currentDrawing.setFavorite(false);
                    database.getDrawDao().insert(currentDrawing);
                }
            });
        }
        // Removing the listeners means no click or view callback reaches the activity while it is
        // paused; onResume sets them all again.
        if (backButton != null) {
            backButton.setOnClickListener(null);
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(null);
        }
        if (cleanProgressButton != null) {
            cleanProgressButton.setOnClickListener(null);
        }
        if (wallpaperButton != null) {
            wallpaperButton.setOnClickListener(null);
        }
        if (downloadButton != null) {
            downloadButton.setOnClickListener(null);
        }
        if (paletteAdapter != null) {
            paletteAdapter.setColorSelectedListener(null);
        }
        if (pixelView != null) {
            pixelView.setPixelViewListener(null);
        }
        // Queues hiding of the share spinner so it does not linger when the user returns.
        hideProgressAfterDelay();
        super.onPause();
    }

    @Override
    public void onFinish() {
        if (currentDrawing != null && !currentDrawing.isFinished()) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, currentDrawing.getName());
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
            firebaseAnalytics.logEvent("complete", bundle);

            final SharedPreferences sharePreferences = getSharedPreferences("pixwaepon_preference", MODE_PRIVATE);
            sharePreferences.edit()
                    .putBoolean(getString(R.string.image_complete_settings_key), true)
                    .apply();
        }
        if (currentDrawing != null) {
            if (!currentDrawing.isFinished()) {
                currentDrawing.setFinished(true);
                showCompleteDialog();
            }
            cleanProgressButton.setVisibility(View.VISIBLE);
            wallpaperButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the balance before asking for confirmation. With enough coins, a confirmation dialog
     * carries the row id and the price; otherwise an alert reports the amount. For example, a
     * balance of 1 against a price of 2 shows the alert.
     */
    public void requestCoinSpend(int amount) {
        final SharedPreferences sharePreferences = getSharedPreferences("pixwaepon_preference", MODE_PRIVATE);
        int gold = sharePreferences.getInt(getString(R.string.coin_settings_key), SettingsFragment.initialCount);
        if (gold >= amount) {
            DialogFragment spendCoinDialog =
                    SpendCoinDialog.newInstance(
                            new SpendCoinDialog.SpendRequest(currentDrawing.getRowId().longValue(), amount),
                            getString(R.string.start_again_for));
            spendCoinDialog.show(getSupportFragmentManager(), "SpendCoinDialogFragment");
        } else {
            DialogFragment alert = CoinAlertDialogFragment.newInstance(amount);
            alert.show(getSupportFragmentManager(), "CoinAlertDialogFragment");
        }
    }

    /**
     * Runs after confirmation: subtracts request.coin from the stored balance (10 minus 2 leaves
     * 8), then resets the drawing and updates the label.
     */
    @Override
    public void onSpend(SpendCoinDialog.SpendRequest request) {
        // Charge gold
        final SharedPreferences sharePreferences = getSharedPreferences("pixwaepon_preference", MODE_PRIVATE);
        sharePreferences.edit()
                .putInt(getString(R.string.coin_settings_key), sharePreferences.getInt(getString(R.string.coin_settings_key), SettingsFragment.initialCount) - request.coin)
                .apply();
        resetDrawing();
        refreshCoinCount();
    }

    /**
     * Hides the share spinner three seconds later, on the thread whose looper the new Handler
     * uses.
     */
    public void hideProgressAfterDelay() {
        if (shareProgressBar != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareProgressBar.hide();
                }
            }, 3000);
        }
    }

    @Override
    public void onPathSaved(String path) {
        // The share save has finished, so the PNG is offered through a chooser and the spinner is
        // queued to hide.
        shareImageFile(new File(path));
        hideProgressAfterDelay();
    }

    public void shareImageFile(File file) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        // The file is exposed through the FileProvider authority, which has to match a provider
        // declared by the app. The share text is built from the drawing's file path with its
        // spaces removed, plus the package name.
        Uri fileUri = FileProvider.getUriForFile(this,
                "com.velrara.draw.coloring.provider", file);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        sharingIntent.setType("image/png");

        // The application label is used as the share subject.
        int deviceActivityLabel = this.getApplicationInfo().labelRes;
        String appUri = getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(deviceActivityLabel));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_image, currentDrawing.getFilePath().replace(" ", ""), appUri));

        startActivity(Intent.createChooser(sharingIntent, null));

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, currentDrawing.getName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        firebaseAnalytics.logEvent("share", bundle);
    }

    @Override
    public void onBitmapSaved(Bitmap bitmap) {

    }

    @Override
    public void onError() {
        // A failed save only hides the spinner.
        hideProgressAfterDelay();
    }

    @Override
    protected void onResume() {
        rewardedVideoAd.resume(this);
        super.onResume();
        if (paletteAdapter != null) {
            paletteAdapter.setColorSelectedListener(this);
        }
        if (pixelView != null) {
            pixelView.setPixelViewListener(this);
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner appears at once and is hidden later by onPathSaved or onError.
                    shareProgressBar.setVisibility(View.VISIBLE);
                    shareProgressBar.show();

                    if (currentDrawing != null) {
                        // The note becomes a unique name: the image file name with .bmp replaced
                        // by _share_, followed by the current time in milliseconds. The next
                        // openDrawing deletes the PNG with this name.
                        currentDrawing.setNote(currentDrawing.getImageFileName().replace(".bmp", "_share_") + String.valueOf(System.currentTimeMillis()));
                        ImageSaver.from(pixelView)
                                .setDirectory(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath())
                                .setFileName(currentDrawing.getNote())
                                .setCallback(DrawActivity.this)
                                .save();
                    }

                }
            });
        }
        if (cleanProgressButton != null) {
            cleanProgressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restarting a finished picture costs 2 coins.
                    requestCoinSpend(2);
                }
            });
        }
        if (downloadButton != null) {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentDrawing != null) {

                        final SharedPreferences sharePreferences = getSharedPreferences("pixwaepon_preference", MODE_PRIVATE);
                        // 25 coins is the price that saveToDownloads charges for a paid save. The
                        // dialog only learns whether the balance covers that price.
                        boolean hasEnoughCoin = sharePreferences.getInt(getString(R.string.coin_settings_key), SettingsFragment.initialCount)  >= 25;
                        DialogFragment downloadDialog = DownloadDialogFragment.newInstance(hasEnoughCoin);
                        downloadDialog.show(getSupportFragmentManager(), "DownloadDialogFragment");

                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, currentDrawing.getName());
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        firebaseAnalytics.logEvent("download", bundle);
                    }
                }
            });
        }
        if (wallpaperButton != null) {
            wallpaperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentDrawing != null) {
                        // The bitmap is scaled to the display size in pixels before being set as
                        // the wallpaper.
                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int width = size.x;
                        int height = size.y;

                        // The save callback and the post-interstitial runnable each flip this
                        // flag. Starting from false, the second of the two to run shows its toast.
                        wallpaperToastPending = false;

                        ImageSaver.from(pixelView)
                                .setDirectory(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath())
                                .setFileName(currentDrawing.getNote())
                                .setCallback(new ImageSaver.SaveCallback() {
                                    @Override
                                    public void onPathSaved(String path) {
                                    }

                                    @Override
                                    public void onBitmapSaved(Bitmap bitmap) {
                                        WallpaperManager wpm = WallpaperManager.getInstance(getApplicationContext());
                                        try {
                                            wpm.setBitmap(bitmap);

                                            if (wallpaperToastPending) {
                                                Toast.makeText(DrawActivity.this, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
                                            }
                                            wallpaperToastPending = !wallpaperToastPending;
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                })
                                .saveScaled(width, height);
                        // The interstitial is shown right after the save is started.
                        showInterstitialThen(new Runnable() {
                            @Override
                            public void run() {
                                if (wallpaperToastPending) {
                                    Toast.makeText(DrawActivity.this, R.string.done, Toast.LENGTH_SHORT).show();
                                }
                                wallpaperToastPending = !wallpaperToastPending;
                            }
                        });
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, currentDrawing.getName());
                        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
                        firebaseAnalytics.logEvent("wallpaper", bundle);

                    }
                }
            });
        }

        // The balance may have changed while paused, for example through a rewarded video.
        refreshCoinCount();

    }

    /**
     * The reward dialog is shown here rather than in onRewarded, because fragment transactions are
     * allowed once fragments have resumed. Clearing the flag makes the dialog appear only once.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (viewModel.getHasChanges()) {
            // Show reward dialog
            RewardDialogFragment.newInstance().show(getSupportFragmentManager(), "RewardDialogFragment");
            viewModel.setHasChanges(false);
        }
    }

    /**
     * Palette numbers start at 1, so a color's number minus one is its adapter position. A color
     * numbered 3 rebuilds item 2 with the flag set to true.
     */
    @Override
    public void onCellChanged(int color) {
        if (paletteAdapter != null) {
            int index = pixelView.getPalette().get(color) - 1;
            paletteAdapter.setColorAt(index, new PaletteColor(index + 1, color, true));
        }
    }

    /**
     * Saves a fitted PNG, registers it in the system download list and shows a toast. Paid saves
     * are 1600 by 1200 and free saves 400 by 320. The 25-coin charge is taken only after a path is
     * reported, so a save that ends in onError costs nothing.
     */
    public void saveToDownloads(final boolean paid) {
        ImageSaver.from(pixelView)
                .setDirectory(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath())
                .setFileName(currentDrawing.getFilePath())
                .setCallback(new ImageSaver.SaveCallback() {
                    @Override
                    public void onPathSaved(String path) {
                        File file = new File(path);
                        DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        dm.addCompletedDownload(file.getName(), file.getName(),
                                true, "image/png", file.getAbsolutePath(), file.length(), true);

                        Toast.makeText(DrawActivity.this, R.string.saved_to_download, Toast.LENGTH_SHORT).show();

                        if (paid) {
                            final SharedPreferences sharePreferences = getSharedPreferences("pixwaepon_preference", MODE_PRIVATE);
                            sharePreferences.edit()
                                    .putInt(getString(R.string.coin_settings_key), sharePreferences.getInt(getString(R.string.coin_settings_key), SettingsFragment.initialCount) - 25)
                                    .apply();
                            refreshCoinCount();
                        }
                    }

                    @Override
                    public void onBitmapSaved(Bitmap bitmap) {
                    }

                    @Override
                    public void onError() {
                    }
                })
                .saveFitted(paid ? 1600 : 400, paid ? 1200 : 320);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    /**
     * Adds the drawing's color count to the balance; 12 colors give +12.
     */
    public void awardCoins() {
        final SharedPreferences sharePreferences = getSharedPreferences("pixwaepon_preference", MODE_PRIVATE);
        sharePreferences.edit()
                .putInt(getString(R.string.coin_settings_key), sharePreferences.getInt(getString(R.string.coin_settings_key), SettingsFragment.initialCount) + currentDrawing.getColorCount())
                .apply();

        Toast.makeText(this, "+" + String.valueOf(currentDrawing.getColorCount()) + " Gold", Toast.LENGTH_SHORT).show();

        refreshCoinCount();
    }

    /**
     * When a rewarded video is ready, credits the color count at once and shows the video;
     * onRewarded later adds the same amount again, so 12 colors yield 24, which matches the
     * doubled toast. With no video loaded, it falls back to the single award.
     */
    public void awardCoinsWithAd() {
        if (rewardedVideoAd.isLoaded()) {
            final SharedPreferences sharePreferences = getSharedPreferences("pixwaepon_preference", MODE_PRIVATE);
            sharePreferences.edit()
                    .putInt(getString(R.string.coin_settings_key), sharePreferences.getInt(getString(R.string.coin_settings_key), SettingsFragment.initialCount) + currentDrawing.getColorCount())
                    .apply();
            rewardedVideoAd.show();
        } else {
            awardCoins();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        final SharedPreferences sharePreferences = getSharedPreferences("pixwaepon_preference", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreferences.edit();
        editor.putInt(getString(R.string.coin_settings_key), sharePreferences.getInt(getString(R.string.coin_settings_key), SettingsFragment.initialCount) + (currentDrawing.getColorCount() * 1));
        // Requests the reward dialog only while the preference still allows it, then stores the
        // preference as false so the dialog is not requested again.
        if (sharePreferences.getBoolean(getString(R.string.show_reward_dialog_settings_key), true)) {
            viewModel.setHasChanges(true);
            editor.putBoolean(getString(R.string.show_reward_dialog_settings_key), false);
        } else {
            viewModel.setHasChanges(false);
        }
        editor.apply();

        Toast.makeText(this, "+" + String.valueOf(currentDrawing.getColorCount() * 2) + " Gold", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Requests the next video and shows the updated balance.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedAd();
        refreshCoinCount();
    }

    /**
     * Lets an open completion dialog enable its ad button once a video becomes available.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        CompleteDialogFragment completeDialog = (CompleteDialogFragment) getSupportFragmentManager().findFragmentByTag("CompleteDialogFragment");
        if (completeDialog != null) {
            completeDialog.enableAdButton();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    public void showCompleteDialog() {
        // The dialog receives the color count and whether a rewarded video is loaded at this
        // moment.
        DialogFragment completeDialog = CompleteDialogFragment.newInstance(currentDrawing.getColorCount(), rewardedVideoAd.isLoaded());
        completeDialog.show(getSupportFragmentManager(), "CompleteDialogFragment");
    }

    /**
     * Restarts coloring after coins are spent. It hides the finished-only buttons, clears the
     * stored cell data, re-enables the view and reloads its current bitmap, then rebuilds the
     * palette the same way openDrawing does and selects item 0.
     */
    private void resetDrawing() {
        cleanProgressButton.setVisibility(View.INVISIBLE);
        wallpaperButton.setVisibility(View.INVISIBLE);
        downloadButton.setVisibility(View.INVISIBLE);
        currentDrawing.setFinished(false);
        currentDrawing.setData((byte[]) null);
        currentDrawing.setOffset(pixelView.getPixelCount());
        currentDrawing.setColumns(0);
        pixelView.enable();
        pixelView.setBitmap(pixelView.getBitmap());
        paletteItems = new ArrayList<>();
        for (int i = 1; i <= pixelView.getPalette().size(); i++) {
            int index = pixelView.getPalette().indexOfValue(i);
            int colorValue = pixelView.getPalette().keyAt(index);
            paletteItems.add(new PaletteColor(i, colorValue, false));
        }
        activeColor = paletteItems.get(0).getColor();
        pixelView.setActiveColor(activeColor);
        paletteAdapter.setSelectedIndex(0);
        paletteAdapter.setColors(paletteItems);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, currentDrawing.getName());
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        firebaseAnalytics.logEvent("clear_progress", bundle);
    }
}
