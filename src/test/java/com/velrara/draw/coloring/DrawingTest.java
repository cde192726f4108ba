/*
 * Drives the colouring screen under Robolectric on the catalogue's 8x8 heart, whose palette holds
 * red and pink. Static helpers open the screen and wait for both palette entries, turn cell
 * coordinates into touch points, and feed taps, double taps and a two-finger pinch to the pixel
 * view, idling afterwards so posted work runs. Tests check which cells a tap may paint, the intro
 * hints, saving on pause and restoring on reopen, the completion and reward dialogs with their
 * coin amounts, and paying to start again. Every test begins from openHeart, and some reopen the
 * same row by its id.
 */
package com.velrara.draw.coloring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrara.draw.coloring.dao.SavedColoring;
import com.velrara.draw.coloring.ui.DrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import ru.ixranor.pixelview.PixelEditableView;
import ru.ixranor.pixelview.PixelView;

public class DrawingTest extends AppTestBase {
    /**
     * Expected palette colours: tests compare them with pixels of the work bitmap, and paintAll
     * matches RED against the source picture to find the cells to tap.
     */
    static final int RED = Color.rgb(229, 57, 53);
    static final int PINK = Color.rgb(244, 143, 177);

    /** Heart (number 1, 8x8): red cells and two pink ones at (6,2) and (6,3). */
    static ActivityController<DrawActivity> openHeart() throws Exception {
        importCatalogue();
        // The row is chosen through the drawId extra, the same extra the tests use when they
        // reopen the drawing.
        Intent intent = new Intent(context(), DrawActivity.class).putExtra("drawId", row(1).getRowId());
        final ActivityController<DrawActivity> controller = Robolectric.buildActivity(DrawActivity.class, intent).setup();
        // Waits for both adapter items and both laid-out children, because pickColour and
        // paletteText reach entries through getChildAt, which returns null before layout.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return palette(controller.get()).getAdapter().getItemCount() == 2
                        && palette(controller.get()).getChildCount() == 2;
            }
        });
        return controller;
    }

    static RecyclerView palette(DrawActivity activity) {
        return activity.findViewById(R.id.palette);
    }

    static PixelEditableView pixelView(DrawActivity activity) {
        return activity.findViewById(R.id.pixel_view);
    }

    /**
     * Mirrors the unzoomed layout: square cells whose side is the largest whole size that fits
     * both ways, with the picture centred in the leftover space. For a 480x800 view and the 8x8
     * heart, cell is min(100, 60) = 60, left is 0 and top is 160, so cell (6, 2) maps to (390,
     * 310).
     */
    static float[] cellCentre(PixelView view, int x, int y) {
        int width = view.getBitmap().getWidth();
        int height = view.getBitmap().getHeight();
        // Integer division keeps the cell size whole, and the remainder ends up in the two margins
        // computed next.
        int cell = Math.min(view.getHeight() / height, view.getWidth() / width);
        float left = (view.getWidth() - width * cell) / 2f;
        float top = (view.getHeight() - height * cell) / 2f;
        return new float[]{left + (x + 0.5f) * cell, top + (y + 0.5f) * cell};
    }

    /**
     * Takes the down time from the caller and does not idle, so doubleTap and the double-tap test
     * can space two taps exactly.
     */
    static void tap(PixelView view, int x, int y, long downTime) {
        float[] p = cellCentre(view, x, y);
        tapAt(view, p[0], p[1], downTime);
    }

    static void tapAt(PixelView view, float x, float y, long downTime) {
        // Coordinates are view-local because the events go straight to dispatchTouchEvent, and the
        // up follows the down 10 ms later at the same point, so the view sees a tap and not a
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tap(PixelView view, int x, int y) throws Exception {
        // Idling 10 ms lets the view's posted handling and any palette update finish before the
        // caller asserts.
        tap(view, x, y, SystemClock.uptimeMillis());
        idleFor(10);
    }

    static void doubleTap(PixelView view, int x, int y) throws Exception {
        long now = SystemClock.uptimeMillis();
        // Both taps share one base time and sit 100 ms apart on the same cell, and the idle comes
        // only after the second one, so nothing runs between them.
        tap(view, x, y, now);
        tap(view, x, y, now + 100);
        idleFor(10);
    }

    static void pickColour(DrawActivity activity, int position) throws Exception {
        // Position 0 is red and 1 is pink, and the click makes that colour the active one.
        palette(activity).getChildAt(position).performClick();
        idleFor(10);
    }

    /** Paints every cell of the heart, the pink ones last. */
    static void paintAll(DrawActivity activity) throws Exception {
        PixelView view = pixelView(activity);
        pickColour(activity, 0);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // The test reads the source picture from getBitmap, not the painted work bitmap,
                // so painting a cell does not change which cells match; this taps every red cell.
                if (view.getBitmap().getPixel(x, y) == RED) {
                    tap(view, x, y);
                }
            }
        }
        // The two pink taps come last, so the final tap on (6, 3) is the one that completes the
        // picture.
        pickColour(activity, 1);
        tap(view, 6, 2);
        tap(view, 6, 3);
    }

    static String paletteText(DrawActivity activity, int position) {
        // Reads the number label of a palette entry; once every cell of that colour is painted,
        // the tests expect a check mark there instead.
        return ((TextView) palette(activity).getChildAt(position).findViewById(R.id.color_number)).getText().toString();
    }

    @Test
    public void colouringPaintsOnlyCellsOfTheActiveColourAndFollowsTheIntro() throws Exception {
        DrawActivity activity = openHeart().get();
        PixelEditableView view = pixelView(activity);
        TextView hint = activity.findViewById(R.id.action_hint);
        // Intro order: the zoom hint, then pick-a-colour after a pinch, then tap-a-cell after
        // choosing pink, then the double-tap hint after one tap, and finally the hint hides and
        // the show-intro preference is cleared.
        assertEquals("1", paletteText(activity, 0));
        assertEquals("2", paletteText(activity, 1));
        assertEquals(activity.getString(R.string.pinch_with_two_fingers_to_zoom), hint.getText().toString());

        pinch(view);
        assertEquals(activity.getString(R.string.select_color_in_palette), hint.getText().toString());
        pickColour(activity, 1);
        assertEquals(activity.getString(R.string.tap_on_cell_with_selected_number), hint.getText().toString());

        // The view centre lies on the picture, zoomed or not.
        long down = SystemClock.uptimeMillis();
        // cellCentre is not used here because it assumes the unzoomed layout.
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        tapAt(view, cx, cy, down);
        assertEquals(activity.getString(R.string.double_tap_to_color_whole_area), hint.getText().toString());
        // A second tap 100 ms after the first at the same spot makes a double tap, which ends the
        // intro.
        tapAt(view, cx, cy, down + 100);
        idleFor(10);
        assertEquals(View.GONE, hint.getVisibility());
        assertFalse(prefs().getBoolean(context().getString(R.string.show_intro_draw_settings_key), true));
    }

    /** Pinch: two fingers move apart on the diagonal around (130, 130); past the slop it zooms by 13/10. */
    static void pinch(PixelView view) throws Exception {
        // Pointer 0 goes down, pointer 1 joins, both moves keep the midpoint at (130, 130) while
        // the span on each axis grows from 140 to 200 to 260, then pointer 1 and pointer 0 lift.
        // The 13/10 zoom is 260 / 200, the ratio between the two moves, because the first move
        // only crosses the slop.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // Pointer ids must differ, and the first props keep the default id 0.
        props[1].id = 1;
        MotionEvent.PointerCoords[] start = {coords(60, 60), coords(200, 200)};
        MotionEvent.PointerCoords[] slop = {coords(30, 30), coords(230, 230)};
        MotionEvent.PointerCoords[] end = {coords(0, 0), coords(260, 260)};
        // After the coordinates come metaState and buttonState 0, x and y precision 1, then
        // deviceId, edgeFlags, source and flags, all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, start, 0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger's pointer index is packed into the action with
        // ACTION_POINTER_INDEX_SHIFT.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, start, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 2, props, slop, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 2, props, end, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, end, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 1, props, end, 0, 0, 1, 1, 0, 0, 0, 0));
        idleFor(10);
    }

    @Test
    public void aTapAfterAPinchZoomPaintsTheCellUnderTheFinger() throws Exception {
        DrawActivity activity = openHeart().get();
        PixelEditableView view = pixelView(activity);
        pickColour(activity, 0);
        pinch(view);
        // Zoomed by 13/10 around (130, 130): red cell (0, 2) now lies where the margin was.
        float[] c = cellCentre(view, 0, 2);
        // Scales the unzoomed point about (130, 130) by 1.3, so a point 100 px left of the centre
        // lands 130 px left of it.
        tapAt(view, 130 + (c[0] - 130) * 1.3f, 130 + (c[1] - 130) * 1.3f, SystemClock.uptimeMillis());
        idleFor(10);
        assertEquals(1, view.getColoredPixelCount());
        // The state array is row-major and 8 wide, so index 2 * 8 is row 2, column 0.
        assertEquals(PixelView.CELL_MARKED, view.getCellState()[2 * 8]);
    }

    private static MotionEvent.PointerCoords coords(float x, float y) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        // Pressure and size are fixed at 1, and only x and y change between pinch steps.
        c.pressure = 1;
        c.size = 1;
        return c;
    }

    @Test
    public void tapsPaintTheActiveColourAndCompleteAColour() throws Exception {
        DrawActivity activity = openHeart().get();
        PixelEditableView view = pixelView(activity);

        // With pink active, red cell (1, 1) must stay blank and leave the drawing unchanged.
        pickColour(activity, 1);
        tap(view, 1, 1);
        assertEquals("red cell is not painted with pink", 0, view.getColoredPixelCount());
        assertFalse(view.isChanged());

        tap(view, 6, 2);
        assertEquals(1, view.getColoredPixelCount());
        // Index y * 8 + x is 22 for (6, 2).
        assertEquals(PixelView.CELL_MARKED, view.getCellState()[2 * 8 + 6]);
        assertEquals(PINK, view.getWorkBitmap().getPixel(6, 2));
        tap(view, 6, 3);
        // After both pink cells are painted, the pink entry shows a check mark while red still
        // shows its number.
        assertEquals("\u2713", paletteText(activity, 1));
        assertEquals("1", paletteText(activity, 0));
    }

    @Test
    public void doubleTapFillsTheAreaOnlyWhenEnabled() throws Exception {
        // First pass with double tap switched off: two taps 150 ms apart on neighbouring cells,
        // with no colour picked beforehand.
        prefs().edit().putBoolean(context().getString(R.string.use_double_tap_settings_key), false).commit();
        ActivityController<DrawActivity> controller = openHeart();
        PixelEditableView view = pixelView(controller.get());
        long now = SystemClock.uptimeMillis();
        tap(view, 3, 3, now);
        tap(view, 4, 3, now + 150);
        idleFor(10);
        assertEquals("each of two quick taps paints its own cell", 2, view.getColoredPixelCount());
        assertEquals(PixelView.CELL_MARKED, view.getCellState()[3 * 8 + 4]);
        // The first screen is destroyed before the preference is switched on and the same row is
        // opened again.
        controller.pause().stop().destroy();

        prefs().edit().putBoolean(context().getString(R.string.use_double_tap_settings_key), true).commit();
        DrawActivity activity = Robolectric.buildActivity(DrawActivity.class,
                new Intent(context(), DrawActivity.class).putExtra("drawId", row(1).getRowId())).setup().get();
        // A screen built here has no openHeart wait, so it waits for both palette children.
        waitForPalette(activity);
        view = pixelView(activity);
        doubleTap(view, 3, 3);
        // The red area holds 28 of the 30 red cells; two sit apart behind the pink ones.
        assertEquals(28, view.getColoredPixelCount());
        // Alpha 0 means unpainted in the work bitmap: the fill does not reach (7, 2), which lies
        // beyond the pink cell, and the pink cell (6, 2) itself stays unpainted.
        assertEquals(0, Color.alpha(view.getWorkBitmap().getPixel(7, 2)));
        assertEquals(0, Color.alpha(view.getWorkBitmap().getPixel(6, 2)));
    }

    static void waitForPalette(final DrawActivity activity) throws Exception {
        // Checks only the laid-out children, unlike openHeart, which also checks the adapter
        // count.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return palette(activity).getChildCount() == 2;
            }
        });
    }

    @Test
    public void progressIsSavedOnPauseAndRestoredOnReopen() throws Exception {
        ActivityController<DrawActivity> controller = openHeart();
        PixelEditableView view = pixelView(controller.get());
        pickColour(controller.get(), 1);
        tap(view, 6, 2);
        tap(view, 6, 3);
        controller.pause().stop().destroy();
        // The saved row does not read as saved at once after destroy, so the test polls it until
        // its columns value is 2 before checking the data.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return row(1).getColumns() == 2;
            }
        });
        SavedColoring saved = row(1);
        assertEquals(PixelView.CELL_MARKED, saved.getData()[2 * 8 + 6]);
        assertEquals(32, saved.getOffset());

        DrawActivity reopened = Robolectric.buildActivity(DrawActivity.class,
                new Intent(context(), DrawActivity.class).putExtra("drawId", saved.getRowId())).setup().get();
        waitForPalette(reopened);
        // The two painted cells, the pink pixel and the check mark all come back from the stored
        // row.
        assertEquals(2, pixelView(reopened).getColoredPixelCount());
        assertEquals(PINK, pixelView(reopened).getWorkBitmap().getPixel(6, 3));
        assertEquals("\u2713", paletteText(reopened, 1));
    }

    @Test
    public void finishingShowsTheRewardDialogAndCollectAddsTheReward() throws Exception {
        DrawActivity activity = openHeart().get();
        paintAll(activity);
        // Completing the picture sets the completion preference and shows the clean, download and
        // wallpaper buttons.
        assertTrue(prefs().getBoolean(context().getString(R.string.image_complete_settings_key), false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.set_as_wallpaper).getVisibility());

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CompleteDialogFragment");
        assertNotNull(dialog);
        // Collecting without the ad adds 2 to the starting 10.
        dialog.getDialog().findViewById(R.id.collect).performClick();
        idleFor(10);
        // Level 1 gives 2 coins.
        assertEquals(12, coins());
        assertEquals("12", ((TextView) activity.findViewById(R.id.coin)).getText().toString());
    }

    @Test
    public void aFinishedDrawingReopensFinishedWithoutAnotherReward() throws Exception {
        ActivityController<DrawActivity> controller = openHeart();
        paintAll(controller.get());
        // The dialog is left unanswered, and the test waits until the stored row is marked
        // finished.
        controller.pause().stop().destroy();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return row(1).isFinished();
            }
        });
        DrawActivity reopened = Robolectric.buildActivity(DrawActivity.class,
                new Intent(context(), DrawActivity.class).putExtra("drawId", row(1).getRowId())).setup().get();
        waitForPalette(reopened);
        // All 32 cells, 30 red and 2 pink, come back painted, and the completion dialog does not
        // appear again.
        assertEquals(32, pixelView(reopened).getColoredPixelCount());
        assertEquals("\u2713", paletteText(reopened, 0));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.clean_progress).getVisibility());
        assertEquals(null, reopened.getSupportFragmentManager().findFragmentByTag("CompleteDialogFragment"));
    }

    @Test
    public void collectWithAdDoublesTheRewardAndShowsTheRewardDialogOnce() throws Exception {
        ActivityController<DrawActivity> controller = openHeart();
        DrawActivity activity = controller.get();
        paintAll(activity);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CompleteDialogFragment");
        View adButton = dialog.getDialog().findViewById(R.id.collect_ad);
        assertTrue(adButton.isEnabled());
        adButton.performClick();
        idleFor(50);
        // With the ad the reward doubles: 10 + 2 * 2 = 14, and the reward-dialog preference is
        // cleared.
        assertEquals(14, coins());
        assertFalse(prefs().getBoolean(context().getString(R.string.show_reward_dialog_settings_key), true));
        // The reward dialog appears when fragments resume after the video.
        controller.pause().resume();
        idleFor(10);
        DialogFragment reward = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RewardDialogFragment");
        assertNotNull(reward);
        reward.dismiss();
        // After the dismissal, another pause and resume must not bring the reward dialog back.
        controller.pause().resume();
        idleFor(10);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("RewardDialogFragment"));
    }

    @Test
    public void startAgainCostsTwoCoinsAndBlanksTheDrawing() throws Exception {
        ActivityController<DrawActivity> controller = openHeart();
        DrawActivity activity = controller.get();
        paintAll(activity);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CompleteDialogFragment")).dismiss();
        idleFor(10);
        activity.findViewById(R.id.clean_progress).performClick();
        idleFor(10);
        DialogFragment spend = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SpendCoinDialogFragment");
        spend.getDialog().findViewById(R.id.spend).performClick();
        idleFor(10);
        // Starting again costs 2, so 10 - 2 = 8.
        assertEquals(8, coins());
        assertEquals(0, pixelView(activity).getColoredPixelCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.clean_progress).getVisibility());
        assertEquals("2", paletteText(activity, 1));

        // Pausing saves the blank drawing, and the test waits for a stored row that is unfinished
        // and holds 64 cell states, one for each cell of the 8x8 grid.
        controller.pause();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !row(1).isFinished() && row(1).getData().length == 64;
            }
        });
        assertEquals(0, row(1).getColumns());
    }
}
