/*
 * Runs the home screen: it switches three fragments from a bottom navigation bar, keeps a coin
 * balance in SharedPreferences, and drives a rewarded video ad and an interstitial ad. onCreate
 * loads both ads, sizes the banner pager once the layout has a width, fills it from MainViewModel
 * and starts a Timer that slides it every eight seconds. onResume wires click handlers that
 * onPause removes, and it chooses between the rating dialog and a daily bonus from stored values.
 * The rewarded video grants coins and is replaced by a new instance after every close, and a
 * broadcast received between onStart and onStop is forwarded to all fragments.
 */
package com.velrara.draw.coloring.ui;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.velrara.draw.coloring.R;
import com.velrara.draw.coloring.dao.AdBanner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {

    private RewardedVideoAd rewardedAd;
    private InterstitialAd interstitialAd;
    private BottomNavigationView navigation;
    private TextView coinText;
    private View balanceLayout;
    private ViewPager adPager;
    private View collapsingToolbar;
    private Timer slideshowTimer;

    /**
     * Scales by densityDpi over the 160 dpi baseline; for example, 8 dp at 480 dpi is 8 × 3 = 24
     * px.
     */
    public static float dpToPx(float dp, Context context){
        return dp * ((float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager =
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));

        // No active network yields null, which reports as not connected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * The same loader runs at start and after every close, because the close handler replaces the
     * instance and the new one needs its own load.
     */
    private void loadRewardedAd() {
        this.rewardedAd.loadAd(getString(R.string.ads_rewarded_video), new AdRequest.Builder()
                .addTestDevice("!!!!!!").build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, as the framework requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The activity is its own listener, so load, close and reward events come back to the
        // callbacks at the end of the class.
        this.rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        this.rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ads_interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());

        setContentView(R.layout.main_activity);
        // On a recreated activity the FragmentManager restores the fragments itself, so the
        // gallery is added only on first creation.
        if (savedInstanceState == null) {
            showGalleryFragment();
        }
        
        this.navigation = findViewById(R.id.bottom_navigation);
        this.coinText = findViewById(R.id.coin);
        this.balanceLayout = findViewById(R.id.balance_layout);
        this.adPager = findViewById(R.id.ad_pager);
        this.collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        // Runs after the views are found, because updateCoinText does nothing while coinText is
        // null.
        updateCoinText();

        final View contentView = findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = contentView.getWidth();
                // Layout passes can run before the content has a size; the listener stays attached
                // until a nonzero width arrives.
                if (width == 0) {
                    return;
                }

                // Removed at once, so the sizing and the banner observer are set up a single time.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams params = adPager.getLayoutParams();
                if (params != null) {
                    // The pager height follows the width: a width of 1080 px gives (int) 340.69 =
                    // 340 px.
                    int height = (int)((float)width / 3.17f);
                    params.height = height;
                    adPager.setLayoutParams(params);

                    // Observed only after the pager has its height, so the banners appear in a
                    // correctly sized pager.
                    MainViewModel model = ViewModelProviders.of(MainActivity.this).get(MainViewModel.class);
                    model.getCategories().observe(MainActivity.this, new Observer<List<AdBanner>>() {
                        @Override
                        public void onChanged(List<AdBanner> banners) {
                            // A null list leaves the toolbar as it is, while an empty one hides
                            // it.
                            if (banners != null) {
                                if (banners.size() > 0) {
                                    AdPagerAdapter adapter = new AdPagerAdapter(getSupportFragmentManager(), banners);
                                    adPager.setAdapter(adapter);
                                    collapsingToolbar.setVisibility(View.VISIBLE);

                                    CircleIndicator circleIndicator = findViewById(R.id.indicator);
                                    circleIndicator.setViewPager(adPager);

                                    // The first slide comes 8 seconds after the banners arrive and
                                    // every 8 seconds after that.
                                    slideshowTimer = new Timer();
                                    slideshowTimer.scheduleAtFixedRate(new SlideshowTask(), 8000L, 8000L);
                                } else {
                                    collapsingToolbar.setVisibility(View.GONE);
                                }
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Timer tasks run on the Timer's own thread, so the page change is posted to the UI thread,
     * where views may be touched.
     */
    class SlideshowTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked on every tick, since the adapter may be unset or empty.
                    if (adPager != null && adPager.getAdapter() != null &&
                            adPager.getAdapter().getCount() > 0) {
                        // Wraps to the first page after the last; with three pages the order is 0,
                        // 1, 2, 0.
                        if (adPager.getCurrentItem() == adPager.getAdapter().getCount() - 1) {
                            adPager.setCurrentItem(0, true);
                        } else {
                            adPager.setCurrentItem(adPager.getCurrentItem() + 1, true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy(this);
        }
        // Cancelling stops further ticks from posting to the pager of a destroyed activity.
        if (slideshowTimer != null) {
            slideshowTimer.cancel();
        }
        super.onDestroy();
    }

    public void addCoins() {
        // The balance defaults to SettingsFragment.initialCount, so a balance never stored starts
        // from that value.
        SharedPreferences prefs = getSharedPreferences("pixwaepon_preference", Context.MODE_PRIVATE);
        int coins = prefs.getInt(getString(R.string.coin_settings_key),
                SettingsFragment.initialCount);
        // Adds a fixed award of 5 coins, then refreshes the displayed balance.
        prefs.edit().putInt(getString(R.string.coin_settings_key), coins + 5).apply();
        updateCoinText();
    }

    /**
     * Runs action either at once or after an interstitial closes. Two stored counters pace the
     * ads: one counts skipped calls, and the other is a step from 0 to 2 that picks the interval.
     * At step 0, calls one and two skip (counter 1, then 2) and call three shows the ad. At step 1
     * there is one skip and then a show, and at step 2 there are two skips and then a show, after
     * which the step wraps to 0. With no loaded ad, action runs and neither counter changes.
     */
    public void showInterstitialThen(final Runnable action) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            SharedPreferences prefs = getSharedPreferences("pixwaepon_preference", Context.MODE_PRIVATE);
            int threshold = prefs.getInt(getString(R.string.show_ad_counter_settings_key), 0);
            int type = prefs.getInt(getString(R.string.show_ad_counter_2_settings_key), 0);
            if (threshold >= adIntervalFor(type)) {
                prefs.edit().putInt(getString(R.string.show_ad_counter_settings_key), 0).apply();
                type += 1;
                if (type > 2) {
                    prefs.edit().putInt(getString(R.string.show_ad_counter_2_settings_key), 0).apply();
                } else {
                    prefs.edit().putInt(getString(R.string.show_ad_counter_2_settings_key), type).apply();
                }
                // The listener is set just before show, so action runs only once the user closes
                // the ad.
                interstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        // The same InterstitialAd is reused; it is reloaded after closing unless a
                        // load is already in progress or done.
                        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                        action.run();
                    }
                });
                interstitialAd.show();
            } else {
                // Counts as a skip, and the action runs at once.
                prefs.edit().putInt(getString(R.string.show_ad_counter_settings_key), threshold + 1).apply();
                action.run();
            }
        } else {
            action.run();
        }
    }

    public void playBalanceAnimation() {
        View videoIcon = balanceLayout.findViewById(R.id.video_icon);
        videoIcon.setVisibility(View.VISIBLE);
        // ArgbEvaluator blends the alpha, red, green and blue channels separately instead of
        // treating the colors as plain integers.
        ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofInt(balanceLayout, "backgroundColor",
                Color.parseColor("#aae7f5f7"), Color.parseColor("#99ff9000"));
        backgroundColorAnimator.setDuration(1000);
        backgroundColorAnimator.setEvaluator(new ArgbEvaluator());
        backgroundColorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // Five repeats in reverse mode give six 1000 ms passes, about 6 seconds in all.
        backgroundColorAnimator.setRepeatCount(5);
        backgroundColorAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator leaves a flat color behind, so both end and cancel restore the
                // rounded drawable background.
                balanceLayout.setBackgroundResource(R.drawable.round_corners_rectangle);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                balanceLayout.setBackgroundResource(R.drawable.round_corners_rectangle);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        backgroundColorAnimator.start();
    }

    public void showVideoIconIfNeeded() {
        SharedPreferences prefs = getSharedPreferences("pixwaepon_preference", Context.MODE_PRIVATE);
        int coins = prefs.getInt(getString(R.string.coin_settings_key),
                SettingsFragment.initialCount);
        // The icon and the blinking appear only when the balance is under 20 coins and a video is
        // ready to show.
        if (coins < 20 && rewardedAd != null && rewardedAd.isLoaded()) {
            playBalanceAnimation();
        } else {
            View videoIcon = balanceLayout.findViewById(R.id.video_icon);
            videoIcon.setVisibility(View.GONE);
        }
    }

    public void updateCoinText() {
        if (this.coinText != null) {
            SharedPreferences prefs = getSharedPreferences("pixwaepon_preference", Context.MODE_PRIVATE);
            int coins = prefs.getInt(getString(R.string.coin_settings_key),
                    SettingsFragment.initialCount);
            coinText.setText(String.valueOf(coins));
            // Only hides the icon; showing it is left to showVideoIconIfNeeded.
            if (coins >= 20) {
                View videoIcon = balanceLayout.findViewById(R.id.video_icon);
                videoIcon.setVisibility(View.GONE);
            }
        }
    }

    public void showRewardedAd() {
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            SharedPreferences prefs = getSharedPreferences("pixwaepon_preference", Context.MODE_PRIVATE);
            int coins = prefs.getInt(getString(R.string.coin_settings_key),
                    SettingsFragment.initialCount);
            // Rewarded videos are offered only below 20 coins; at 20 or more, a tap on the balance
            // does nothing.
            if (coins < 20) {
                rewardedAd.show();
            }
        }
    }

    @Override
    protected void onPause() {
        if (rewardedAd != null) {
            rewardedAd.pause(this);
        }
        if (balanceLayout != null) {
            View videoIcon = balanceLayout.findViewById(R.id.video_icon);
            // Hidden on pause and shown again only by showVideoIconIfNeeded, which runs when a
            // rewarded video loads.
            videoIcon.setVisibility(View.GONE);
        }
        if (navigation != null) {
            // Both click handlers are cleared here and attached again in onResume, so no
            // navigation or ad request runs while the activity is paused.
            navigation.setOnNavigationItemSelectedListener(null);
        }
        if (balanceLayout != null) {
            balanceLayout.setOnClickListener(null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        if (rewardedAd != null) {
            rewardedAd.resume(this);
        }

        super.onResume();
        
        if (navigation != null) {
            navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {

                    if (item.getItemId() == R.id.gallery) {
                        showGalleryFragment();
                        return true;
                    } else if (item.getItemId() == R.id.works) {
                        showWorksFragment();
                        return true;
                    } else if (item.getItemId() == R.id.settings) {
                        showSettingsFragment();
                        return true;
                    }

                    return false;
                }
            });
        }

        if (balanceLayout != null) {
            balanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRewardedAd();
                }
            });
        }
        updateCoinText();

        SharedPreferences prefs = getSharedPreferences("pixwaepon_preference", Context.MODE_PRIVATE);
        // A stored value of 0 means no visit has been recorded yet.
        long lastVistDate = prefs.getLong(getString(R.string.last_visit_settings_key), 0);
        boolean showRating = prefs.getBoolean(getString(R.string.image_complete_settings_key), false);
        // The first launch only stores the time; because the local copy stays 0, no daily bonus is
        // shown on that visit.
        if (lastVistDate == 0) {
            prefs.edit().putLong(getString(R.string.last_visit_settings_key), System.currentTimeMillis()).apply();
        }
        // A pending rating flag takes priority: it is cleared, the rating dialog is shown, and the
        // daily check waits for a later resume.
        if (showRating) {
            prefs.edit().putBoolean(getString(R.string.image_complete_settings_key), false).apply();

            showRatingDialog();
        } else if (lastVistDate != 0) {
            GregorianCalendar calendar = new GregorianCalendar();
            GregorianCalendar lastOpenCalendar = new GregorianCalendar();
            lastOpenCalendar.setTimeInMillis(lastVistDate);

            // A later day of the year or a later year counts as a new day; the year test covers
            // the turn of the year, such as a visit on day 365 followed by one on day 1.
            if (calendar.get(Calendar.DAY_OF_YEAR) > lastOpenCalendar.get(Calendar.DAY_OF_YEAR) ||
                    calendar.get(Calendar.YEAR) > lastOpenCalendar.get(Calendar.YEAR)) {
                // The time is stored before the dialog, so the bonus is offered only once per day.
                prefs.edit().putLong(getString(R.string.last_visit_settings_key), System.currentTimeMillis()).apply();

                DailyBonusDialogFragment dailyBonusDialogFragment =
                        DailyBonusDialogFragment.newInstance();
                dailyBonusDialogFragment.show(getSupportFragmentManager(), "DailyBonusDialogFragment");
            }
        }
    }

    public void showRatingDialog() {
        // Delayed 500 ms through a Handler on the main thread; the state check below drops the
        // dialog if the activity stopped in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    SharedPreferences prefs = getSharedPreferences("pixwaepon_preference", Context.MODE_PRIVATE);
                    // Defaults to true and is set to false before the dialog, so only the first
                    // call uses session 2 and later calls use 4.
                    boolean firstTime = prefs.getBoolean(getString(R.string.image_complete_first_time_settings_key),
                            true);
                    prefs.edit().putBoolean(getString(R.string.image_complete_first_time_settings_key),
                            false).apply();

                    RatingDialog ratingDialog = new RatingDialog.Builder(MainActivity.this)
                            .session(firstTime ? 2 : 4)
                            .threshold(5f)
                            .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                                @Override
                                public void onFormSubmitted(String text) {
                                    // Subject and body are URI-encoded, so spaces and symbols in
                                    // the typed text survive in the mailto URI.
                                    String uriText = "mailto:" + "feedback@support.example" +
                                            "?subject=" + Uri.encode("PixNite user feedback") + "&body=" +
                                            Uri.encode(text);
                                    // ACTION_SENDTO with a mailto URI targets mail apps; if none
                                    // is installed, a toast says so instead of the app crashing.
                                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                                    intent.setData(Uri.parse(uriText));
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(MainActivity.this,
                                                getString(R.string.no_email_clients_installed), Toast.LENGTH_SHORT).show();

                                    }
                                }
                            })
                            .build();
                    ratingDialog.setCanceledOnTouchOutside(false);
                    ratingDialog.show();
                }
            }
        }, 500);
    }

    public void openDraw(long id) {
        Intent intent = new Intent(this, DrawActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("drawId", id);
        intent.putExtras(bundle);
        // Request code 1000 tags the result when the drawing activity returns, and the row id
        // travels under the "drawId" key.
        startActivityForResult(intent, 1000);
    }

    /**
     * The three show methods share one pattern. Each hides the current primary fragment, then
     * shows the target found by its class-name tag or adds it on first use, and marks it primary.
     * A call for the fragment that is already primary returns without a transaction.
     */
    public void showGalleryFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.getPrimaryNavigationFragment();
        Fragment newFragment = fm.findFragmentByTag(GalleryFragment.class.getName());
        if (fragment != null && newFragment != null && fragment == newFragment) {
            return;
        }
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (fragment != null) {
            fragmentTransaction.hide(fragment);
        }
        if (newFragment == null) {
            newFragment = new GalleryFragment();
            fragmentTransaction.add(R.id.fragment_container, newFragment, GalleryFragment.class.getName());
        } else {
            fragmentTransaction.show(newFragment);
        }
        fragmentTransaction.setPrimaryNavigationFragment(newFragment);
        fragmentTransaction.setReorderingAllowed(true);
        // commitNow makes the fragment findable by tag on the very next call, and allowing state
        // loss avoids the exception a commit throws after the state was saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    public void showWorksFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.getPrimaryNavigationFragment();
        Fragment newFragment = fm.findFragmentByTag(GalleryFragment2.class.getName());
        if (fragment != null && newFragment != null && fragment == newFragment) {
            return;
        }
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (fragment != null) {
            fragmentTransaction.hide(fragment);
        }
        if (newFragment== null) {
            newFragment = new GalleryFragment2();
            fragmentTransaction.add(R.id.fragment_container, newFragment, GalleryFragment2.class.getName());
        } else {
            fragmentTransaction.show(newFragment);
        }
        fragmentTransaction.setPrimaryNavigationFragment(newFragment);
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    public void showSettingsFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.getPrimaryNavigationFragment();
        Fragment newFragment = fm.findFragmentByTag(SettingsFragment.class.getName());
        if (fragment != null && newFragment != null && fragment == newFragment) {
            return;
        }
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (fragment != null) {
            fragmentTransaction.hide(fragment);
        }
        if (newFragment == null) {
            newFragment = new SettingsFragment();
            fragmentTransaction.add(R.id.fragment_container, newFragment, SettingsFragment.class.getName());
        } else {
            fragmentTransaction.show(newFragment);
        }
        fragmentTransaction.setPrimaryNavigationFragment(newFragment);
        fragmentTransaction.setReorderingAllowed(true);
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered in onStart and unregistered in onStop, so the two calls must stay paired;
        // broadcasts sent while the activity is stopped are missed.
        registerReceiver(contentChangedReceiver,
                new IntentFilter("content_changed"));
    }

    @Override
    protected void onStop() {

        unregisterReceiver(contentChangedReceiver);

        super.onStop();
    }

    private BroadcastReceiver contentChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Every attached fragment receives the intent as an onActivityResult with request code
            // 1 and RESULT_OK.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(1, RESULT_OK, intent);
            }
        }
    };

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

        // Once a video is ready, the balance and the video icon are refreshed.
        updateCoinText();
        showVideoIconIfNeeded();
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

    @Override
    public void onRewardedVideoAdClosed() {
        // Releases this instance; a fresh one takes the field and loads the next video, so a
        // rewarded video can be offered again.
        rewardedAd.destroy(this);
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
        loadRewardedAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        SharedPreferences prefs = getSharedPreferences("pixwaepon_preference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        int coins = prefs.getInt(getString(R.string.coin_settings_key),
                SettingsFragment.initialCount);
        // Tops the balance up to 15 while granting at least 5 coins: 3 coins gain 12 to reach 15,
        // and 12 coins gain 5 to reach 17.
        int reward = 15 - coins;
        if (reward < 5) {
            reward = 5;
        }
        editor.putInt(getString(R.string.coin_settings_key), coins + reward);
        editor.apply();

        updateCoinText();
    }

    // Number of skipped requests before the next interstitial, per step of the ad cycle
    public int adIntervalFor(int adType) {
        if (adType == 0) {
            return 2;
        } else if (adType == 1) {
            return 1;
        } else if (adType == 2) {
            return 2;
        }

        // Any step outside 0 to 2 also gets 2.
        return 2;
    }
}
