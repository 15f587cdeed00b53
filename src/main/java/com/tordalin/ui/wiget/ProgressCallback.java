package com.tordalin.ui.wiget;

/**
 * Definition of progress callback.
 *
 */
public interface ProgressCallback {
    /**
     * Three callbacks for one progress run; direction is passed through as given.
     */
    public void onStart();

    public void onProgress(int direction);

    public void onStop();
}
