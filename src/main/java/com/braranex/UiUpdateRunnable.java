/*
 * Puts the scan bitmap into the image view; both are read through the thread's cut field when the
 * runnable runs, not when it is posted.
 */
package com.braranex;

/**
 * Posted by ScanDelayThread when the animation time is up: shows the saved scan.
 */
class UiUpdateRunnable implements Runnable {
    final ScanDelayThread thread;

    UiUpdateRunnable(ScanDelayThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.cut.cutImageView.setImageBitmap(thread.cut.scanBitmap);
    }
}
