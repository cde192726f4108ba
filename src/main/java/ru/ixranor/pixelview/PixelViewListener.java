package ru.ixranor.pixelview;

/**
 * Callbacks for a changed cell and for the zoom, cell tap, reset and finish events.
 */
public interface PixelViewListener {
    void onCellChanged(int i);

    void onFinish();

    void onReset();

    void onZoom();

    void onCellTapped();
}
