/*
 * Exercises the home screen around the gallery: opening free drawings and buying locked ones, the
 * works tab, the settings links and the hide-completed switch, the daily bonus, rewarded videos
 * and interstitial cadence, the rating prompt and the banner pager. Most tests start from
 * startWithGallery, which waits until all four catalogue cards are laid out. They act through
 * clicks and read results from the coin balance, stored rows, preferences and the next started
 * intent. When a test needs a drawing in a given state, it writes the row through offMain.
 */
package com.velrara.draw.coloring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.velrara.draw.coloring.dao.SavedColoring;
import com.velrara.draw.coloring.ui.DrawActivity;
import com.velrara.draw.coloring.ui.GalleryFragment;
import com.velrara.draw.coloring.ui.MainActivity;
import com.velrara.draw.coloring.ui.SettingsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class HomeJobsTest extends AppTestBase {

    private static MainActivity startWithGallery() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for four adapter items and four laid-out children so that tapCard can find
                // a holder at every position.
                RecyclerView list = activity.findViewById(R.id.preview_list);
                return list.getAdapter().getItemCount() == 4 && list.getChildCount() == 4;
            }
        });
        return activity;
    }

    /** Cards are ordered by number, newest first: Tree, Star, Smile, Heart. */
    private static void tapCard(MainActivity activity, int position) throws Exception {
        RecyclerView list = activity.findViewById(R.id.preview_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idleFor(20);
    }

    private static Intent nextStarted(MainActivity activity) {
        // Robolectric returns started intents in order and removes each one it returns, so each
        // call sees the next start.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void freeDrawingOpensAndLockedOneIsBoughtForTwentyCoins() throws Exception {
        MainActivity activity = startWithGallery();
        // Heart, the free card at position 3, opens the draw screen directly with its row id.
        tapCard(activity, 3);
        Intent open = nextStarted(activity);
        assertEquals(DrawActivity.class.getName(), open.getComponent().getClassName());
        assertEquals((long) row(1).getRowId(), open.getLongExtra("drawId", 0));

        Fragment gallery = activity.getSupportFragmentManager().findFragmentByTag(GalleryFragment.class.getName());
        // With the starting 10 coins, the locked card at position 1 shows the not-enough-coins
        // dialog.
        tapCard(activity, 1);
        assertNotNull("10 coins are too few", gallery.getChildFragmentManager().findFragmentByTag("CoinAlertDialogFragment"));
        ((DialogFragment) gallery.getChildFragmentManager().findFragmentByTag("CoinAlertDialogFragment")).dismiss();

        // At 50 coins the spend dialog shows a price of 20, and paying leaves 30.
        setCoins(50);
        tapCard(activity, 1);
        DialogFragment spend = (DialogFragment) gallery.getChildFragmentManager().findFragmentByTag("SpendCoinDialogFragment");
        assertEquals("20", ((TextView) spend.getDialog().findViewById(R.id.coin)).getText().toString());
        spend.getDialog().findViewById(R.id.spend).performClick();
        // Polls the stored row until it is unlocked before checking the balance and the started
        // intent.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !row(3).isLocked();
            }
        });
        assertEquals(30, coins());
        open = nextStarted(activity);
        assertEquals((long) row(3).getRowId(), open.getLongExtra("drawId", 0));
    }

    @Test
    public void worksTabListsStartedDrawingsOrSaysThereAreNone() throws Exception {
        MainActivity activity = startWithGallery();
        activity.<android.support.design.widget.BottomNavigationView>findViewById(R.id.bottom_navigation)
                .setSelectedItemId(R.id.works);
        // Selecting the works tab and then idling lets its fragment be found by class name.
        idleFor(50);
        Fragment works = activity.getSupportFragmentManager().findFragmentByTag(com.velrara.draw.coloring.ui.GalleryFragment2.class.getName());
        assertEquals(View.VISIBLE, works.getView().findViewById(R.id.no_works).getVisibility());

        final SavedColoring smile = row(2);
        // Setting the column count of Smile to 3 is the only change made before Smile appears in
        // the works list.
        smile.setColumns(3);
        offMain(new Callable<Object>() {
            @Override
            public Object call() {
                // offMain runs the insert away from the main thread, and the works list then
                // updates without any further action.
                AppDatabase.getInstance(context()).getDrawDao().insert(smile);
                return null;
            }
        });
        final RecyclerView list = works.getView().findViewById(R.id.preview_list);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1;
            }
        });
        assertEquals(View.GONE, works.getView().findViewById(R.id.no_works).getVisibility());
        list.getChildAt(0).performClick();
        idleFor(20);
        assertEquals((long) smile.getRowId(), nextStarted(activity).getLongExtra("drawId", 0));
    }

    @Test
    public void settingsHideCompletedAndTheirLinks() throws Exception {
        MainActivity activity = startWithGallery();
        final SavedColoring heart = row(1);
        // Heart is stored as finished, so switching on hide-completed drops the gallery from 4
        // cards to 3.
        heart.setFinished(true);
        offMain(new Callable<Object>() {
            @Override
            public Object call() {
                AppDatabase.getInstance(context()).getDrawDao().insert(heart);
                return null;
            }
        });
        activity.<android.support.design.widget.BottomNavigationView>findViewById(R.id.bottom_navigation)
                .setSelectedItemId(R.id.settings);
        idleFor(50);
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentByTag(SettingsFragment.class.getName());
        CheckBoxPreference hide = (CheckBoxPreference) settings.findPreference(activity.getString(R.string.hide_complete_settings_key));
        hide.performClick();
        assertTrue(prefs().getBoolean(activity.getString(R.string.hide_complete_settings_key), false));
        final RecyclerView list = activity.findViewById(R.id.preview_list);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 3;
            }
        });

        // Each link starts one intent: a chooser wrapping share text that names the package, a
        // mailto address, and an ACTION_VIEW link; the fan-art policy opens a dialog instead.
        settings.findPreference(activity.getString(R.string.share_app_settings_key)).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains("com.velrara.draw.coloring"));
        settings.findPreference(activity.getString(R.string.feedback_settings_key)).performClick();
        assertEquals("mailto", nextStarted(activity).getData().getScheme());
        settings.findPreference(activity.getString(R.string.privacy_policy_settings_key)).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted(activity).getAction());
        settings.findPreference(activity.getString(R.string.fan_art_policy_settings_key)).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dailyBonusOnALaterDayAddsFiveCoinsWhenClosed() throws Exception {
        // The last visit is set two days back so that this launch counts as a later day.
        prefs().edit().putLong(context().getString(R.string.last_visit_settings_key),
                System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(20);
        DialogFragment bonus = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DailyBonusDialogFragment");
        bonus.getDialog().findViewById(R.id.collect).performClick();
        idleFor(20);
        // Collecting adds 5 to the starting 10.
        assertEquals(15, coins());
        assertEquals("15", ((TextView) activity.findViewById(R.id.coin)).getText().toString());
    }

    @Test
    public void rewardedVideoFromTheBalanceTopsUpAndInterstitialsFollowTheirCadence() throws Exception {
        setCoins(3);
        MainActivity activity = startWithGallery();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_icon).getVisibility());
        // At 3 coins the video icon shows, and clicking the balance plays a rewarded video that
        // brings the balance to 15.
        activity.findViewById(R.id.balance_layout).performClick();
        idleFor(20);
        assertEquals(15, coins());
        // The next video is ready once the first closes; near the top-up level it still gives 5.
        setCoins(12);
        // From 12, the same click ends at 17, which is 5 more.
        activity.findViewById(R.id.balance_layout).performClick();
        idleFor(20);
        assertEquals(17, coins());

        // runs is a one-element array so that the anonymous Runnable can increment it.
        final int[] runs = {0};
        Runnable action = new Runnable() {
            @Override
            public void run() {
                runs[0]++;
            }
        };
        String counter = activity.getString(R.string.show_ad_counter_settings_key);
        String step = activity.getString(R.string.show_ad_counter_2_settings_key);
        int before = prefs().getInt(counter, 0);
        // Calls until the stored counter reaches 2, whatever earlier calls in this test already
        // counted; each call adds one.
        for (int i = before; i < 2; i++) {
            activity.showInterstitialThen(action);
        }
        assertEquals(2, prefs().getInt(counter, 0));
        // The third call shows the interstitial, resets the counter to 0 and moves the step
        // counter to 1.
        activity.showInterstitialThen(action);
        idleFor(20);
        assertEquals("the ad is shown and the count starts again", 0, prefs().getInt(counter, 0));
        assertEquals(1, prefs().getInt(step, 0));
        // The action runs on every call, whether or not an ad is shown: with before at 0, that
        // makes 3 runs.
        assertEquals(2 - before + 1, runs[0]);
    }

    @Test
    public void ratingPromptAfterCompletionsSendsLowRatingFeedbackByMail() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = null;
        // Repeats up to five rounds of setting the completion flag and resuming, idling 600 ms
        // each time, until the latest dialog is the rating prompt.
        for (int i = 0; i < 5 && !(dialog instanceof RatingDialog); i++) {
            prefs().edit().putBoolean(context().getString(R.string.image_complete_settings_key), true).commit();
            controller.pause().resume();
            idleFor(600);
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof RatingDialog && dialog.isShowing());
        RatingBar bar = dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar);
        // A one-star rating with typed feedback leads to a SENDTO mail whose URI holds the text
        // percent-encoded, with the space as %20.
        bar.setRating(1f);
        ((EditText) dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("Too hard");
        dialog.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();
        Intent mail = nextStarted(controller.get());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().contains("Too%20hard"));
    }

    @Test
    public void bannersGetOnePageEachAndATapOpensTheLink() throws Exception {
        final MainActivity activity = startWithGallery();
        final ViewPager pager = activity.findViewById(R.id.ad_pager);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the pager has an adapter and at least one page laid out.
                return pager.getAdapter() != null && pager.getChildCount() > 0;
            }
        });
        // The second banner has no play link: its last cell is empty.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collapsing_toolbar).getVisibility());
        // A tap on the first banner's image opens its market link.
        pager.getChildAt(0).findViewById(R.id.image).performClick();
        assertEquals("market://details?id=com.example.first", nextStarted(activity).getData().toString());
        // With no app for either link the tap does nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        pager.getChildAt(0).findViewById(R.id.image).performClick();
        assertNull(nextStarted(activity));
    }
}
