package ru.ixranor.pixelview;

/**
 * Callbacks for a changed cell and for the start, stop, reset and finish events.
 */
public interface PixelViewListener {
    void onCellChanged(int i);

    void onFinish();

    void onReset();

    void onStart();

    void onStop();
}
