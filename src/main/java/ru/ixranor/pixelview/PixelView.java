/*
 * Shows a bitmap as a grid of grey cells on a SurfaceView, redrawn by a background timer.
 * setBitmap converts every pixel to grey and marks each non-white cell as filled in a row-major
 * state array. It also builds a palette of the original colours with counts, and line segments
 * along the cell borders next to non-white pixels. computeLayout fits the grid into the padded
 * content area and turns the segments into flat float arrays. Once both a surface and a bitmap
 * exist, scheduleUpdate starts a Timer that repaints the surface whenever needsRedraw is set.
 * Bitmap setup and cell drawing synchronize on the view, so the timer thread never draws
 * half-built arrays.
 */
package ru.ixranor.pixelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PixelView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Values stored in cellState; setBitmapInternal writes CELL_FILLED, and cells it never touches
     * keep the array default of 0.
     */
    public static byte CELL_FILLED = 1;
    public static byte CELL_MARKED = 2;
    public static byte CELL_EMPTY = 3;
    /**
     * Padded drawing area, set in onSizeChanged.
     */
    protected Rect contentRect = new Rect();
    /**
     * Side length of one cell in pixels, set by computeLayout.
     */
    protected int cellSize = 1;
    protected boolean paused = false;
    private boolean surfaceReady = false;
    /**
     * Raised by the UI thread and by setBitmap, then read and cleared by the timer task.
     */
    protected boolean needsRedraw = false;
    protected boolean changed = false;
    /**
     * True after setBitmap; lets setCellState replace the array once.
     */
    protected boolean cellStateReady = false;
    protected int pixelCount = 0;
    protected int coloredPixelCount = 0;
    /**
     * Keyed by the original ARGB pixel value; the value is a 1-based index in order of first
     * appearance, so 0 means the colour is absent.
     */
    protected SparseIntArray palette;
    protected SparseIntArray paletteColors;
    protected SparseIntArray paletteCounts;
    /**
     * Four floats per segment (x0, y0, x1, y1), taken from verticalSpans and shifted by the grid
     * offsets.
     */
    protected float[] verticalLines;
    protected int verticalSpanCount;
    /**
     * One list per row border, 0 to height inclusive; each entry is {startX, y, endX, y} with endX
     * exclusive.
     */
    protected List<List<int[]>> verticalSpans;
    protected float[] horizontalLines;
    protected int horizontalSpanCount;
    /**
     * One list per column border, 0 to width inclusive; each entry is {x, startY, x, endY} with
     * endY exclusive.
     */
    protected List<List<int[]>> horizontalSpans;
    private SurfaceHolder surfaceHolder;
    protected Bitmap greyscaleBitmap;
    protected int labelTextColor;
    protected Paint labelPaint;
    protected float labelTextSize;
    protected Bitmap bitmap;
    protected Bitmap workBitmap;
    protected int gridOffsetX;
    protected int gridOffsetY;
    protected float gridThickness;
    protected int gridColor;
    protected Paint gridPaint;
    protected int dataColor;
    protected Paint dataPaint;
    /**
     * Grey colour per cell, indexed [row][column].
     */
    protected int[][] pixelColors;
    /**
     * Indexed width * y + x.
     */
    protected byte[] cellState;
    private Timer updateTimer;
    private TimerTask updateTask;

    public PixelView(Context context) {
        this(context, null, 0);
    }

    public PixelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PixelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr is also passed as the default style resource; missing attributes fall back
        // to the fields' current values, which are still 0 here.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PixelView, defStyleAttr, defStyleAttr);
        try {
            this.labelTextColor = typedArray.getColor(R.styleable.PixelView_labelTextColor, labelTextColor);
            this.labelTextSize = typedArray.getDimension(R.styleable.PixelView_labelTextSize, labelTextSize);
            this.gridThickness = typedArray.getDimension(R.styleable.PixelView_gridThickness, gridThickness);
            this.gridColor = typedArray.getColor(R.styleable.PixelView_gridColor, gridColor);
            this.dataColor = typedArray.getColor(R.styleable.PixelView_dataColor, dataColor);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
        // Runs after the attributes are read so the paints use the themed values.
        initPaints();
        // Empty arrays keep the getters non-null before any bitmap is set.
        this.pixelColors = (int[][]) Array.newInstance(Integer.TYPE, 0, 0);
        this.cellState = new byte[0];
        this.palette = new SparseIntArray();
        this.paletteColors = new SparseIntArray();
        this.paletteCounts = new SparseIntArray();
        getHolder().addCallback(this);
    }

    public static float dpToPx(float dp, Context context) {
        // For example, 480 dpi gives a factor of 3, so 10 dp becomes 30 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }

    /**
     * Rebuilds all three paints from the current fields; the setters call it after each change.
     */
    private void initPaints() {
        this.labelPaint = new Paint();
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setTextSize(this.labelTextSize);
        this.labelPaint.setColor(this.labelTextColor);
        this.gridPaint = new Paint();
        this.gridPaint.setStrokeWidth(this.gridThickness);
        this.gridPaint.setColor(this.gridColor);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.dataPaint = new Paint();
        this.dataPaint.setStrokeWidth(0.5f);
        this.dataPaint.setColor(this.dataColor);
        this.dataPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.dataPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // -1 is opaque white as an ARGB int.
        canvas.drawColor(-1);
    }

    @Override // android.view.View
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // For example, an 1000x800 view with 10 px padding on every side gives (10, 10, 990, 790).
        this.contentRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        computeLayout();
    }

    @Override // android.view.View
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Only the changed flag is saved alongside the superclass state.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putBoolean("changed", this.changed);
        return bundle;
    }

    @Override // android.view.View
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.changed = bundle.getBoolean("changed");
            // Unwraps the nested state so the superclass receives the object it produced.
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public byte[] getCellState() {
        return this.cellState;
    }

    public int getColoredPixelCount() {
        return this.coloredPixelCount;
    }

    public int getDataColor() {
        return this.dataColor;
    }

    public Bitmap getGreyscaleBitmap() {
        return this.greyscaleBitmap;
    }

    public int getGridColor() {
        return this.gridColor;
    }

    public float getGridThickness() {
        return this.gridThickness;
    }

    public float getLabelTextSize() {
        return this.labelTextSize;
    }

    public SparseIntArray getPalette() {
        return this.palette;
    }

    public int getPixelCount() {
        return this.pixelCount;
    }

    public Bitmap getWorkBitmap() {
        return this.workBitmap;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public void setBitmap(Bitmap bitmap) {
        setBitmapInternal(bitmap);
    }

    /**
     * Accepted once per setBitmap; later calls are ignored until the next bitmap arrives. The
     * array is indexed width * y + x afterwards, and its length is not checked.
     */
    public void setCellState(byte[] cellState) {
        if (this.cellStateReady) {
            this.cellState = cellState;
            this.cellStateReady = false;
        }
    }

    public void setDataColor(int dataColor) {
        this.dataColor = dataColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
        initPaints();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setGridThickness(float gridThickness) {
        this.gridThickness = gridThickness;
        initPaints();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
        // computeLayout later overwrites labelTextSize from cellSize.
        initPaints();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The timer task repaints on its next tick.
        this.needsRedraw = true;
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("PixelView", "surfaceCreated");
        this.surfaceReady = true;
        // The holder is stored before scheduleUpdate because the timer task locks its canvas.
        this.surfaceHolder = holder;
        scheduleUpdate();
    }

    @Override // android.view.SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("PixelView", "surfaceDestroyed");
        // Clearing the flag keeps scheduleUpdate from starting a new timer until the surface
        // returns.
        this.surfaceReady = false;
        Timer timer = this.updateTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Synchronized with drawCells, so the timer thread waits until every array is rebuilt.
     */
    private synchronized void setBitmapInternal(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A mutable copy, needed so setPixel below can write the grey values.
        this.greyscaleBitmap = bitmap.copy(bitmap.getConfig(), true);
        this.workBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        this.pixelCount = 0;
        this.coloredPixelCount = 0;
        this.pixelColors = (int[][]) Array.newInstance(Integer.TYPE, bitmap.getHeight(), bitmap.getWidth());
        this.cellState = new byte[bitmap.getHeight() * bitmap.getWidth()];
        this.palette.clear();
        this.paletteColors.clear();
        this.paletteCounts.clear();
        // The outer loop walks columns (n is x) and the inner loop walks rows (m is y).
        for (int n = 0; n < bitmap.getWidth(); n++) {
            for (int m = 0; m < bitmap.getHeight(); m++) {
                int pixel = bitmap.getPixel(n, m);
                // HSL lightness: mean of the largest and smallest channel
                int max = Math.max(Math.max(Color.red(pixel), Color.green(pixel)), Color.blue(pixel));
                int min = Math.min(Math.min(Color.red(pixel), Color.green(pixel)), Color.blue(pixel));
                // For example, the pixel (200, 100, 50) gives max 200 and min 50, so c = 125.
                int c = (max + min) / 2;
                this.pixelColors[m][n] = Color.rgb(c, c, c);
                this.greyscaleBitmap.setPixel(n, m, this.pixelColors[m][n]);
                // Only a pixel whose channels are all 255 reaches 255; near-white such as (255,
                // 254, 254) gives 254 and still counts as filled.
                if (c < 255) {
                    this.pixelCount++;
                    setCell(CELL_FILLED, n, m);
                    // get returns 0 for a missing key. The stored index is size + 1, so the first
                    // colour gets 1 and an index is never 0.
                    if (this.palette.get(pixel) == 0) {
                        this.palette.put(pixel, this.palette.size() + 1);
                        this.paletteColors.put(pixel, pixel);
                        this.paletteCounts.put(pixel, 1);
                    } else {
                        SparseIntArray sparseIntArray = this.paletteCounts;
                        sparseIntArray.put(pixel, sparseIntArray.get(pixel) + 1);
                    }
                }
            }
        }
        // Grid line segments along each column border, covering runs next to non-white pixels
        this.horizontalSpans = new ArrayList();
        this.horizontalSpanCount = 0;
        // Runs to width inclusive because a grid of width columns has width + 1 vertical borders.
        for (int x = 0; x <= bitmap.getWidth(); x++) {
            this.horizontalSpans.add(new ArrayList());
            boolean inSpan = false;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // A border segment is needed at row y if the pixel on either side of border x is
                // not exactly opaque white (-1). This test differs from the grey test above.
                boolean drawPixel = (x < bitmap.getWidth() && bitmap.getPixel(x, y) != -1) || (x > 0 && bitmap.getPixel(x - 1, y) != -1);
                if (!inSpan && drawPixel) {
                    // The fourth slot is a placeholder until the span closes at the first row
                    // where neither neighbour is drawn. For example, if rows 0 and 1 are non-white
                    // and row 2 is white, the result is {x, 0, x, 2}.
                    this.horizontalSpans.get(x).add(new int[]{x, y, x, 0});
                    int i = this.horizontalSpanCount;
                    this.horizontalSpanCount = i + 1;
                    inSpan = true;
                } else {
                    if (inSpan && !drawPixel) {
                        List<int[]> horizontalSpansAt = this.horizontalSpans.get(x);
                        horizontalSpansAt.get(horizontalSpansAt.size() - 1)[3] = y;
                        inSpan = false;
                    }
                }
            }
            // A span still open at the bottom edge is closed at height.
            if (inSpan) {
                List<int[]> horizontalSpansAt2 = this.horizontalSpans.get(x);
                horizontalSpansAt2.get(horizontalSpansAt2.size() - 1)[3] = bitmap.getHeight();
            }
        }
        // Grid line segments along each row border
        this.verticalSpans = new ArrayList();
        this.verticalSpanCount = 0;
        // Mirrors the column pass along row borders, closing the third slot (endX) instead.
        for (int y2 = 0; y2 <= bitmap.getHeight(); y2++) {
            this.verticalSpans.add(new ArrayList());
            boolean inSpan2 = false;
            for (int x2 = 0; x2 < bitmap.getWidth(); x2++) {
                boolean drawPixel2 = (y2 < bitmap.getHeight() && bitmap.getPixel(x2, y2) != -1) || (y2 > 0 && bitmap.getPixel(x2, y2 - 1) != -1);
                if (!inSpan2 && drawPixel2) {
                    this.verticalSpans.get(y2).add(new int[]{x2, y2, 0, y2});
                    int i2 = this.verticalSpanCount;
                    this.verticalSpanCount = i2 + 1;
                    inSpan2 = true;
                } else {
                    if (inSpan2 && !drawPixel2) {
                        List<int[]> verticalSpansAt = this.verticalSpans.get(y2);
                        verticalSpansAt.get(verticalSpansAt.size() - 1)[2] = x2;
                        inSpan2 = false;
                    }
                }
            }
            if (inSpan2) {
                List<int[]> verticalSpansAt2 = this.verticalSpans.get(y2);
                verticalSpansAt2.get(verticalSpansAt2.size() - 1)[2] = bitmap.getWidth();
            }
        }
        // computeLayout has to run after the span lists are built, because it sizes the line
        // arrays from the span counts. scheduleUpdate starts drawing only if the surface already
        // exists.
        this.needsRedraw = true;
        this.cellStateReady = true;
        computeLayout();
        scheduleUpdate();
    }

    /**
     * Row-major lookup, the same layout setCell writes.
     */
    protected byte getCellAt(int x, int y) {
        return this.cellState[(this.bitmap.getWidth() * y) + x];
    }

    protected void computeLayout() {
        // Integer division fits whole cells. For example, an 800x600 area and a 20x10 bitmap give
        // min(600/10, 800/20) = 40.
        this.cellSize = Math.min(this.contentRect.height() / this.bitmap.getHeight(), this.contentRect.width() / this.bitmap.getWidth());
        // Integer half of the cell plus 0.2; for example, a cellSize of 40 gives 20.2.
        this.labelTextSize = (this.cellSize / 2) + 0.2f;
        this.labelPaint.setTextSize(this.labelTextSize);
        // Centres the grid; in the example above, the offsets are (800 - 800) / 2 = 0 and (600 -
        // 400) / 2 = 100.
        this.gridOffsetX = (this.contentRect.width() - (this.bitmap.getWidth() * this.cellSize)) / 2;
        this.gridOffsetY = (this.contentRect.height() - (this.bitmap.getHeight() * this.cellSize)) / 2;
        this.horizontalLines = new float[this.horizontalSpanCount * 4];
        this.verticalLines = new float[this.verticalSpanCount * 4];
        List<List<int[]>> list = this.horizontalSpans;
        // The span lists are null until a bitmap has been set.
        if (list != null) {
            int n = 0;
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < this.horizontalSpans.get(i).size(); j++) {
                    int[] points = this.horizontalSpans.get(i).get(j);
                    float[] fArr = this.horizontalLines;
                    fArr[n] = points[0] + this.gridOffsetX;
                    fArr[n + 1] = points[1] + this.gridOffsetY;
                    fArr[n + 2] = points[2] + this.gridOffsetX;
                    fArr[n + 3] = points[3] + this.gridOffsetY;
                    n += 4;
                }
            }
        }
        List<List<int[]>> list2 = this.verticalSpans;
        if (list2 != null) {
            int n2 = 0;
            for (int i2 = 0; i2 < list2.size(); i2++) {
                for (int j2 = 0; j2 < this.verticalSpans.get(i2).size(); j2++) {
                    int[] points2 = this.verticalSpans.get(i2).get(j2);
                    float[] fArr2 = this.verticalLines;
                    fArr2[n2] = points2[0] + this.gridOffsetX;
                    fArr2[n2 + 1] = points2[1] + this.gridOffsetY;
                    fArr2[n2 + 2] = points2[2] + this.gridOffsetX;
                    fArr2[n2 + 3] = points2[3] + this.gridOffsetY;
                    n2 += 4;
                }
            }
        }
    }

    protected synchronized void drawCells(Canvas canvas) {
        // While paused, the surface keeps only the white fill from the timer task.
        if (this.paused) {
            return;
        }
        // Cells start at the content area's corner plus the centring offset.
        float y0 = this.contentRect.top + this.gridOffsetY;
        for (int m = 0; m < this.bitmap.getHeight(); m++) {
            float x0 = this.contentRect.left + this.gridOffsetX;
            float x1 = x0;
            for (int n = 0; n < this.bitmap.getWidth(); n++) {
                // x0 marks the start of the current run of equal colour, and x1 marks the left
                // edge of the current cell.
                this.dataPaint.setColor(this.pixelColors[m][n]);
                // Runs of equal colour in a row are drawn as a single rectangle
                if (n < this.bitmap.getWidth() - 1) {
                    int[][] iArr = this.pixelColors;
                    // Draws the run when the next cell's colour differs. For example, with colours
                    // A A B and cellSize 10, this draws 0..20 at n = 1, then the last cell draws
                    // 20..30.
                    if (iArr[m][n] != iArr[m][n + 1]) {
                        canvas.drawRect(x0, y0, x1 + this.cellSize, this.cellSize + y0, this.dataPaint);
                        x0 = x1 + this.cellSize;
                    }
                } else {
                    // The last column always closes the open run.
                    canvas.drawRect(x0, y0, x1 + this.cellSize, this.cellSize + y0, this.dataPaint);
                }
                x1 += this.cellSize;
            }
            y0 += this.cellSize;
        }
    }

    protected void scheduleUpdate() {
        // Requires both a live surface and a bitmap; each setter path calls this again once the
        // missing piece arrives.
        if (this.surfaceReady && this.bitmap != null) {
            Timer timer = this.updateTimer;
            if (timer != null) {
                // Cancels any earlier timer, so each view runs only one repaint task.
                timer.cancel();
            }
            this.needsRedraw = true;
            this.updateTimer = new Timer();
            this.updateTask = new TimerTask() {
                @Override // java.util.TimerTask, java.lang.Runnable
                public void run() {
                    Canvas c;
                    if (PixelView.this.needsRedraw) {
                        Log.d("PixelView", "updateView");
                        // Cleared before drawing, so a redraw request made during painting
                        // triggers another frame.
                        PixelView.this.needsRedraw = false;
                        // Checks the surface and the locked canvas because the surface can
                        // disappear between ticks.
                        if (PixelView.this.surfaceHolder.getSurface().isValid() && (c = PixelView.this.surfaceHolder.lockCanvas()) != null) {
                            c.drawColor(-1);
                            PixelView.this.drawCells(c);
                            PixelView.this.surfaceHolder.unlockCanvasAndPost(c);
                        }
                    }
                }
            };
            // First run after 1 ms, then every 10 ms on the Timer's own thread.
            this.updateTimer.schedule(this.updateTask, 1L, 10L);
        }
    }

    /**
     * Row-major write; x and y must lie inside the current bitmap.
     */
    protected void setCell(byte state, int x, int y) {
        this.cellState[(this.bitmap.getWidth() * y) + x] = state;
    }
}
