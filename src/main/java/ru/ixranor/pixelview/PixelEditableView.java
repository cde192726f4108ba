/*
 * Turns touches into painting on a cell grid drawn from a template bitmap. onTouchEvent always
 * feeds the scale detector and passes events to the gesture detector only while no pinch is
 * running. Taps and double taps are mapped to cells by cellAt, and paintCell then marks each cell
 * and updates the work bitmap, the per-colour counts and the listener. Zoom and pan live in zoom,
 * panX and panY: cellAt inverts them and drawCells applies them, so both must use the same
 * transform. setBitmap and setCellState rebuild the counts, and checkFinished stops painting once
 * every counted pixel is coloured, until enable() is called.
 */
package ru.ixranor.pixelview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;

/**
 * The colouring surface: a tap paints a cell whose template colour is the active colour, a double
 * tap (when enabled) paints the tapped cell's whole connected area, pinch zooms and a drag moves
 * the zoomed picture.
 */
public class PixelEditableView extends PixelView {
    /**
     * Upper zoom bound; zoomBy clamps the lower bound to 1, so the picture is never smaller than
     * its fitted size.
     */
    private static final float MAX_ZOOM = 10f;
    private PixelViewListener listener;
    private int activeColor;
    /**
     * When false, a double tap paints only the second tap's cell through onDoubleTapEvent, and
     * onDoubleTapAt fills nothing.
     */
    private boolean floodFillEnabled;
    private boolean highlightActive;
    /**
     * Cleared by checkFinished when the picture is done; taps still reach the listener afterwards
     * but paint nothing.
     */
    private boolean paintEnabled = true;
    /** Painted cells per template colour, to tell when a colour is complete. */
    private final SparseIntArray markedCounts = new SparseIntArray();
    /**
     * A screen point equals pan plus zoom times the picture point. zoomBy keeps zoom within
     * 1..MAX_ZOOM, and moveBy keeps pan within [size * (1 - zoom), 0].
     */
    private float zoom = 1f;
    private float panX;
    private float panY;
    private final Paint cellPaint = new Paint();
    private final Paint highlightPaint = new Paint();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PixelEditableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(Color.argb(110, 40, 40, 40));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming onDown makes the detector follow the rest of the gesture, so taps,
                // double taps and scrolls are reported.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleTapAt(e.getX(), e.getY());
                return true;
            }

            /** Without flood fill, the second tap of a quick pair paints its own cell. */
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Only the ACTION_UP of the second tap paints, so a quick pair of taps paints two
                // cells just as two slow taps would; with flood fill on, onDoubleTap handles the
                // pair instead.
                if (!floodFillEnabled && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector reports distance as the previous position minus the new one, so it
                // is negated to move the picture along with the finger.
                moveBy(-distanceX, -distanceY);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setPixelViewListener(PixelViewListener listener) {
        this.listener = listener;
    }

    public void setActiveColor(int color) {
        this.activeColor = color;
        // The highlight in drawCells depends on the active colour, so changing it needs a redraw.
        this.needsRedraw = true;
    }

    public void setFloodFillEnabled(boolean enabled) {
        this.floodFillEnabled = enabled;
    }

    public void setHighlightActive(boolean active) {
        this.highlightActive = active;
        this.needsRedraw = true;
    }

    /** Takes paint again after the picture was finished. */
    public void enable() {
        this.paintEnabled = true;
    }

    /** Setting a bitmap again (start again) clears every cell, and that change must be saved. */
    @Override
    public void setBitmap(Bitmap bitmap) {
        // A bitmap already present before this call means a restart rather than the first load,
        // and only a restart is flagged as a change to be saved.
        boolean reset = this.bitmap != null;
        markedCounts.clear();
        // Zoom and pan go back to the fitted view, because the new picture can have a different
        // size.
        zoom = 1f;
        panX = 0;
        panY = 0;
        super.setBitmap(bitmap);
        // Assigned after super.setBitmap so that this value is the one left in place.
        this.changed = reset;
    }

    /** Restores saved progress: painted cells, the work bitmap and counts follow the state. */
    @Override
    public void setCellState(byte[] cellState) {
        // The flag is read before the super call; when it was false, no state was taken in and
        // nothing is rebuilt here.
        boolean accepted = this.cellStateReady;
        super.setCellState(cellState);
        if (!accepted) {
            return;
        }
        // The rebuild starts from scratch: the work bitmap and the counts are cleared, then each
        // marked cell whose colour has a non-zero palette entry is added back.
        this.workBitmap.eraseColor(Color.TRANSPARENT);
        this.coloredPixelCount = 0;
        markedCounts.clear();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int color = bitmap.getPixel(x, y);
                if (getCellAt(x, y) == CELL_MARKED && palette.get(color) != 0) {
                    workBitmap.setPixel(x, y, color);
                    coloredPixelCount++;
                    markedCounts.put(color, markedCounts.get(color) + 1);
                }
            }
        }
        // Reports each colour that is already fully painted in the restored state, as paintCell
        // does when it paints the last cell of a colour. For example, with paletteCounts red=12
        // and 12 red cells marked, onCellChanged(red) fires.
        for (int i = 0; i < paletteCounts.size(); i++) {
            int color = paletteCounts.keyAt(i);
            if (markedCounts.get(color) == paletteCounts.valueAt(i) && listener != null) {
                listener.onCellChanged(color);
            }
        }
        this.needsRedraw = true;
        // A restored picture that is already complete stops painting at once.
        checkFinished();
    }

    /** The view gets its size before the template arrives; the layout waits for the bitmap. */
    @Override
    protected void computeLayout() {
        if (this.bitmap != null) {
            super.computeLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // During a pinch the gesture detector is skipped, so finger motion is not also read as a
        // scroll or a tap.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // The event is always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void onTap(float screenX, float screenY) {
        int[] cell = cellAt(screenX, screenY);
        if (cell == null) {
            return;
        }
        if (paintEnabled) {
            paintCell(cell[0], cell[1]);
        }
        // The listener hears every tap that lands on the picture, even when painting is off.
        if (listener != null) {
            listener.onCellTapped();
        }
        checkFinished();
    }

    private void onDoubleTapAt(float screenX, float screenY) {
        int[] cell = cellAt(screenX, screenY);
        if (cell == null) {
            return;
        }
        // The fill starts only on a numbered cell whose template colour is the active one; in
        // every other case the double tap only notifies the listener.
        int color = bitmap.getPixel(cell[0], cell[1]);
        if (floodFillEnabled && paintEnabled && color == activeColor && palette.get(color) != 0) {
            // Breadth-first over the 4-connected cells of the same template colour.
            boolean[] seen = new boolean[bitmap.getWidth() * bitmap.getHeight()];
            ArrayDeque<int[]> queue = new ArrayDeque<>();
            queue.add(cell);
            // Cells are marked seen when they are queued, so none is queued twice. The fill
            // follows the template colour, so it passes through cells that are already painted,
            // and paintCell skips those.
            seen[cell[1] * bitmap.getWidth() + cell[0]] = true;
            while (!queue.isEmpty()) {
                int[] c = queue.poll();
                paintCell(c[0], c[1]);
                int[][] next = {{c[0] + 1, c[1]}, {c[0] - 1, c[1]}, {c[0], c[1] + 1}, {c[0], c[1] - 1}};
                for (int[] n : next) {
                    // The bounds are checked before the seen index is computed. For example, with
                    // width 8, cell (3,2) maps to index 2 * 8 + 3 = 19.
                    if (n[0] >= 0 && n[1] >= 0 && n[0] < bitmap.getWidth() && n[1] < bitmap.getHeight()
                            && !seen[n[1] * bitmap.getWidth() + n[0]] && bitmap.getPixel(n[0], n[1]) == color) {
                        seen[n[1] * bitmap.getWidth() + n[0]] = true;
                        queue.add(n);
                    }
                }
            }
        }
        if (listener != null) {
            // onReset is sent after every double tap on the picture, whether or not anything was
            // filled.
            listener.onReset();
        }
        checkFinished();
    }

    /** Paints one unpainted cell whose template colour is the active colour. */
    private void paintCell(int x, int y) {
        int color = bitmap.getPixel(x, y);
        // Only CELL_FILLED cells change, so repeated taps and the flood fill never count the same
        // cell twice.
        if (getCellAt(x, y) != CELL_FILLED || color != activeColor) {
            return;
        }
        setCell(CELL_MARKED, x, y);
        workBitmap.setPixel(x, y, color);
        coloredPixelCount++;
        changed = true;
        needsRedraw = true;
        int marked = markedCounts.get(color) + 1;
        markedCounts.put(color, marked);
        // The equality test fires once per colour, on the cell that brings its marked count up to
        // its paletteCounts total.
        if (marked == paletteCounts.get(color) && listener != null) {
            listener.onCellChanged(color);
        }
    }

    private void checkFinished() {
        // The pixelCount > 0 test keeps a picture with no counted pixels from finishing as soon as
        // it is checked.
        if (paintEnabled && pixelCount > 0 && coloredPixelCount >= pixelCount) {
            paintEnabled = false;
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    /** The cell under a point of the view, or null outside the picture. */
    private int[] cellAt(float screenX, float screenY) {
        if (bitmap == null || cellSize <= 0) {
            return null;
        }
        // Undoes drawCells' translate and scale, then subtracts the grid origin. For example, with
        // zoom 2, panX -100, screenX 300, contentRect.left 10, gridOffsetX 0 and cellSize 20: (300
        // + 100) / 2 - 10 = 190, which is cell 9.
        float x = (screenX - panX) / zoom - contentRect.left - gridOffsetX;
        float y = (screenY - panY) / zoom - contentRect.top - gridOffsetY;
        // floor rather than a cast, so a point just left of the grid, such as -0.5, becomes -1 and
        // is rejected instead of rounding to cell 0.
        int cellX = (int) Math.floor(x / cellSize);
        int cellY = (int) Math.floor(y / cellSize);
        if (cellX < 0 || cellY < 0 || cellX >= bitmap.getWidth() || cellY >= bitmap.getHeight()) {
            return null;
        }
        return new int[]{cellX, cellY};
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The product is clamped; for example, zoom 9 with factor 1.5 gives 13.5, which is cut to
        // 10.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        // The point under the fingers stays where it is.
        panX = focusX - (focusX - panX) * newZoom / zoom;
        panY = focusY - (focusY - panY) * newZoom / zoom;
        // For example, zooming from 1 to 2 about focusX 100 with panX 0 gives panX = 100 - 100 * 2
        // = -100, so picture point 100 stays at screen 100.
        zoom = newZoom;
        // Reapplies the pan limits for the new zoom, since zooming out can otherwise leave the
        // picture short of the view's edges.
        moveBy(0, 0);
        if (listener != null) {
            listener.onZoom();
        }
    }

    /** Moves the picture, kept so that it always covers the view it was fitted into. */
    private void moveBy(float dx, float dy) {
        // For example, with zoom 2 and width 500, panX stays within [-500, 0], so the scaled
        // picture always spans the whole view width.
        panX = Math.max(getWidth() * (1 - zoom), Math.min(0, panX + dx));
        panY = Math.max(getHeight() * (1 - zoom), Math.min(0, panY + dy));
        needsRedraw = true;
    }

    @Override
    protected synchronized void drawCells(Canvas canvas) {
        // Nothing is drawn without a template or while paused.
        if (bitmap == null || paused) {
            return;
        }
        // The transform is saved and restored around the whole drawing, so nothing drawn after
        // this method is panned or scaled.
        canvas.save();
        canvas.translate(panX, panY);
        canvas.scale(zoom, zoom);
        super.drawCells(canvas);
        // Numbers are drawn only when their on-screen size, labelTextSize times zoom, is at least
        // 6 dp.
        boolean labels = labelTextSize * zoom >= dpToPx(6f, getContext());
        // Ascent is negative, so half of descent plus ascent moves the baseline to centre the text
        // vertically in the cell.
        float textOffset = (labelPaint.descent() + labelPaint.ascent()) / 2;
        float left = contentRect.left + gridOffsetX;
        float top = contentRect.top + gridOffsetY;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                float cellLeft = left + x * cellSize;
                float cellTop = top + y * cellSize;
                int color = bitmap.getPixel(x, y);
                byte state = getCellAt(x, y);
                // Painted cells with a numbered colour show that colour; unpainted cells get the
                // optional highlight and their number; cells in any other state draw nothing here.
                if (state == CELL_MARKED && palette.get(color) != 0) {
                    cellPaint.setColor(color);
                    canvas.drawRect(cellLeft, cellTop, cellLeft + cellSize, cellTop + cellSize, cellPaint);
                } else if (state == CELL_FILLED) {
                    if (highlightActive && color == activeColor) {
                        canvas.drawRect(cellLeft, cellTop, cellLeft + cellSize, cellTop + cellSize, highlightPaint);
                    }
                    if (labels) {
                        canvas.drawText(String.valueOf(palette.get(color)), cellLeft + cellSize / 2f,
                                cellTop + cellSize / 2f - textOffset, labelPaint);
                    }
                }
            }
        }
        // The grid segments PixelView found, from cell units to pixels.
        for (List<List<int[]>> spans : Arrays.asList(horizontalSpans, verticalSpans)) {
            for (List<int[]> line : spans) {
                for (int[] span : line) {
                    canvas.drawLine(left + span[0] * cellSize, top + span[1] * cellSize,
                            left + span[2] * cellSize, top + span[3] * cellSize, gridPaint);
                }
            }
        }
        canvas.restore();
    }
}
