package com.tordalin.ui.wiget;

/**
 * Definition of progress callback.
 *
 */
public interface ProgressCallback {
    /**
     * Three callbacks for one progress run; progress is passed through as given.
     */
    public void onStart();

    public void onProgress(int progress);

    public void onStop();
}
