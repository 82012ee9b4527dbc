/*
 * Waits 2000 ms off the UI thread, clears ImageCut.animationPending and posts a UiUpdateRunnable
 * to the UI thread.
 */
package com.braranex;

// animation delay thread,instantiated when the scan is complete.
class ScanDelayThread extends Thread {


    final ImageCut cut;

    ScanDelayThread( ImageCut imageCut) {
        this.cut = imageCut;
    }


   @Override
   public void run() {
       try {
           // The flag is cleared inside the first pass, so each start posts once; if the flag is
           // already false, the thread exits without posting.
           while (cut.animationPending) {
               Thread.sleep(2000);

               //stops the animation
               cut.animationPending = false;



               cut.runOnUiThread(new UiUpdateRunnable(this));

           }

       } catch (InterruptedException e) {
           e.printStackTrace();
       }
   }
}
