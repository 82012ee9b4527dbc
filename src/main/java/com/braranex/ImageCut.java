/*
 * Turns a photo whose four document corners were saved to preferences into a flattened, cropped
 * scan. onCreate reads the photo path, fits the image to the screen minus two margins and calls
 * loadAndWarp, which reads the corners, sets the crop size and calls warpAndSave. warpAndSave
 * warps the fitted bitmap with OpenCV, writes it as a JPEG under "Photo Scan", starts the scanning
 * animation and rereads the file as scanBitmap. The save and share buttons then apply the filter
 * named in SharedState.filterName to scanBitmap. Several bitmap fields point to the same object,
 * so writing through one changes the others.
 */
package com.braranex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class ImageCut extends Activity implements View.OnTouchListener{

    /**
     * Crop size in pixels, set by loadAndWarp from the corner positions. Every saved bitmap is
     * scaled to it, and toBlackAndWhite loops over it.
     */
    int cropWidth, cropHeight;
    /**
     * onCreate points sourceBitmap, displayBitmap and workBitmap at the fitted bitmap, and
     * loadAndWarp points cropSourceBitmap and cutBitmap at loadedBitmap. Warping into one of them
     * therefore overwrites the pixels seen through the others.
     */
    Bitmap sourceBitmap, displayBitmap,loadedBitmap,
           cropSourceBitmap,cutBitmap,
           scanBitmap,workBitmap;
    Bitmap outputBitmap, fittedBitmap;
    String imagePath;
    ImageView backImageView, cutImageView, shareImageView, saveImageView;
    View slideView;
    /**
     * Pixel equivalent of 70 dp, reserved once above and once below the fitted image.
     */
    int margin;
    /**
     * Timestamped name used for every write under "Photo Scan"; warpAndSave and saveFilteredImage
     * both write to it.
     */
    String fileName;
    private  com.google.android.gms.ads.InterstitialAd interstitialAd ;

    static {
        // Loads the OpenCV native code when the class is first used, before any Mat is created.
        org.opencv.android.OpenCVLoader.initDebug();
    }

    private int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 70 dp at density 2.625 is
        // 183.75, plus 0.5 gives 184.25, and the cast keeps 184.
        int px = (int)(dp * (displayMetrics.density) + 0.5F);
        return px;
    }

    // animation on or off flag
    boolean animationPending = true;

    // bitmap contrast function
    private Bitmap adjustContrast(Bitmap src, double value) {
        // image size
        int width = src.getWidth();
        int height = src.getHeight();
        // create output bitmap
        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
        // draw the source onto the output bitmap
        Canvas canvas = new Canvas();
        canvas.setBitmap(bmOut);
        // The loop below sets every pixel of bmOut again.
        canvas.drawBitmap(src, 0, 0, new Paint(Color.BLACK));
        // color information
        int A, R, G, B;
        int pixel;
        // get contrast value
        double contrast = Math.pow((100 + value) / 100, 2);

        // scan through all pixels
        for(int x = 0; x < width; ++x) {
            for(int y = 0; y < height; ++y) {
                // get pixel color
                pixel = src.getPixel(x, y);
                // Alpha is copied unchanged; only R, G and B are stretched.
                A = Color.alpha(pixel);
                // apply filter contrast for every channel R, G, B
                R = Color.red(pixel);
                // Each channel is stretched around mid-grey. With value 50 the factor is 1.5
                // squared, 2.25, so red 100 becomes (0.392 - 0.5) * 2.25 + 0.5 = 0.257, times 255
                // gives 65. Red 200 gives 290, which the clamp below cuts to 255.
                R = (int)(((((R / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                // The clamp is needed because Color.argb packs each channel into 8 bits by
                // shifting, so a value like 290 would spill into the neighbouring channel.
                if(R < 0) { R = 0; }
                else if(R > 255) { R = 255; }

                G = Color.green(pixel);
                G = (int)(((((G / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                if(G < 0) { G = 0; }
                else if(G > 255) { G = 255; }

                B = Color.blue(pixel);
                B = (int)(((((B / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                if(B < 0) { B = 0; }
                else if(B > 255) { B = 255; }

                // set new pixel color to output bitmap
                bmOut.setPixel(x, y, Color.argb(A, R, G, B));
            }
        }

        // return final image
        return bmOut;
    }

    // loading scaled bitmap
    private Bitmap loadScaledBitmap(File filename) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options out = new BitmapFactory.Options();
            // The first pass reads only the image size from the header and allocates no pixels.
            out.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(filename)) {
                BitmapFactory.decodeStream(in, null, out);
            }
            int width = out.outWidth;
            int height = out.outHeight;

            // choosing the right scale factor
            int scale = 1;
            // Halves both sides until another halving would drop one under 70, counting the steps.
            // For 4000 x 3000 the sides go to 2000, 1000, 500, 250 and 125 (height 93), and the
            // loop stops with scale 6.
            while (width / 2 >= 70 && height / 2 >= 70) {
                width /= 2;
                height /= 2;
                scale++;
            }

            // real decoding
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The second pass decodes the pixels, subsampled by that factor.
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(filename)) {
                bitmap = BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {
        }
        // Any IOException is swallowed and the method returns null.
        return bitmap;
    }

    // bitmap black n white function
    public Bitmap toBlackAndWhite(Bitmap bitmapImage) {
        // The output size comes from cropWidth and cropHeight, not from the input, so the input
        // must be at least that large or getPixel throws. scanBitmap is saved and reread at
        // exactly that size, so it meets this.
        Bitmap bmpMonochrome = Bitmap.createBitmap(cropWidth, cropHeight, bitmapImage.getConfig());



        int source_pixel;
        int A,R,G,B;

        for (int px = 0; px < cropWidth; px++)
        {
            for (int py = 0; py < cropHeight; py++)
            {
                source_pixel = bitmapImage.getPixel(px, py);

                A= Color.alpha(source_pixel);
                R= Color.red(source_pixel);
                G= Color.green(source_pixel);
                B= Color.blue(source_pixel);
                // Luma weights followed by a fixed cut at 128. For example (200, 100, 50) gives
                // 59.8 + 58.7 + 5.7 = 124, which is not above 128, so the pixel turns black.
                int gray = (int) (0.2989 * R + 0.5870 * G + 0.114 * B);
                int threshold=128;
                if (gray > threshold)
                    source_pixel=255;
                else
                    source_pixel=0;

                // The alpha channel is kept, so transparent pixels stay transparent.
                bmpMonochrome.setPixel(px, py,Color.argb(A,source_pixel,source_pixel,source_pixel));
            }
        }

        return bmpMonochrome;

    }

    // retrieving corners
    public float[] loadCorners(String key, Context context) {
        // Reads an array stored as key_size plus one float per index in the "preferencename" file.
        // A missing size gives an empty array, and a missing element reads as 0.
        SharedPreferences prefs = context.getSharedPreferences("preferencename", MODE_PRIVATE);
        int size = prefs.getInt(key + "_size", 0);
        float array[] = new float[size];
        for(int i=0;i<size;i++)
            array[i] = prefs.getFloat(key + "_" + i, 0);
        return array;
    }

    @SuppressLint("SimpleDateFormat")
    void warpAndSave()
    {


        // retrieving corners
        float[] corners = loadCorners("array", this);

        Mat inmat = new Mat();
        Mat outmat = new Mat();

        // setting the work bitmap to the source bitmap
        workBitmap=sourceBitmap;

        // The corners are applied to this fitted bitmap, so they must be in its pixel coordinates.
        Utils.bitmapToMat(sourceBitmap, inmat);

        // selected quad for crop



        List<org.opencv.core.Point> source = new ArrayList<org.opencv.core.Point>();
        // The array holds top-left at 0 and 1, top-right at 2 and 3, bottom-left at 4 and 5, and
        // bottom-right at 6 and 7. The list goes round the quad so each point pairs with the
        // matching corner of dest.
        source.add(new org.opencv.core.Point(corners[0], corners[1])); //top left
        source.add(new org.opencv.core.Point(corners[4],corners[5])); //bottom left
        source.add(new org.opencv.core.Point(corners[6],corners[7])); //bottom right
        source.add(new org.opencv.core.Point(corners[2],corners[3])); //top right

        Mat startM = org.opencv.utils.Converters.vector_Point2f_to_Mat(source);

        List<org.opencv.core.Point> dest = new ArrayList<org.opencv.core.Point>();
        // The target is the whole bitmap, so the quad is stretched to the full width and height.
        // The crop size is applied afterwards by scaling.
        dest.add(new org.opencv.core.Point(0, 0));
        dest.add(new org.opencv.core.Point(0, sourceBitmap.getHeight())); //bottom left
        dest.add(new org.opencv.core.Point(sourceBitmap.getWidth(), sourceBitmap.getHeight())); //bottom right
        dest.add(new org.opencv.core.Point(sourceBitmap.getWidth(), 0)); //top right

        Mat endM = org.opencv.utils.Converters.vector_Point2f_to_Mat(dest);


        // Four point pairs fix the 3x3 perspective matrix exactly.
        Mat perspectiveTransform = Imgproc.getPerspectiveTransform(startM, endM);


        Imgproc.warpPerspective(inmat, outmat,perspectiveTransform,new org.opencv.core.Size(sourceBitmap.getWidth(), sourceBitmap.getHeight()), 9, 4,new org.opencv.core.Scalar(1));

        Log.e("1=",inmat.cols()+" "+inmat.rows());

        Log.e("outmat..",""+" " +outmat.cols()+" "+outmat.rows());



        // Writes the warped pixels back into workBitmap, which is the same object as sourceBitmap
        // and fittedBitmap.
        Utils.matToBitmap(outmat, workBitmap);

        //saving the file on the device storage
        FileOutputStream out;
        try {
            File sd = new File(Environment.getExternalStorageDirectory(), "/Photo Scan/");
            if (!sd.exists()) {
                sd.mkdirs();
            }
            out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "/Photo Scan/" + fileName));
            String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo Scan/" + fileName;
            // Rescales the full-size warp to the crop size; for a 600 x 800 crop, a 1080 x 1552
            // warp becomes 600 x 800.
            outputBitmap = Bitmap.createScaledBitmap(workBitmap, cropWidth, cropHeight, false);
            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            // Call the slide animation here..
            startSlideAnimation();

            // decode saved file temp again
            scanBitmap = BitmapFactory.decodeFile(file);

            // From KitKat on, a scan request for the one saved file adds it to the media index.
            // Older versions instead get a mounted broadcast for the whole "Photo Scan" folder.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(file));
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo Scan/")));
            }
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Without a saved scan there is nothing to show, save or share.
            Toast.makeText(this, "Fail to save image", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Needs at least eight saved corner values, or indexing them throws. Decodes a downsampled
     * copy of the photo, warps it in place with the same corners, then sets the crop size and
     * hands over to warpAndSave.
     */
    void loadAndWarp() {
        float[] corners = loadCorners("array", this);

        File imgFile = new File(imagePath);
        loadedBitmap =loadScaledBitmap(imgFile);
        // All three names refer to the one decoded bitmap.
        cropSourceBitmap = cutBitmap = loadedBitmap;

        Mat inmat = new Mat();
        Mat outmat = new Mat();
        cutBitmap=loadedBitmap;
        Utils.bitmapToMat(cutBitmap, inmat);

        // selected quad for crop
        List<org.opencv.core.Point> source = new ArrayList<org.opencv.core.Point>();
        source.add(new org.opencv.core.Point(corners[0], corners[1])); //top left
        source.add(new org.opencv.core.Point(corners[4],corners[5])); //bottom left
        source.add(new org.opencv.core.Point(corners[6],corners[7])); //bottom right
        source.add(new org.opencv.core.Point(corners[2],corners[3])); //top right

        Mat startM = org.opencv.utils.Converters.vector_Point2f_to_Mat(source);

        List<org.opencv.core.Point> dest = new ArrayList<org.opencv.core.Point>();
        dest.add(new org.opencv.core.Point(0, 0));
        dest.add(new org.opencv.core.Point(0, loadedBitmap.getHeight())); //bottom left
        dest.add(new org.opencv.core.Point(loadedBitmap.getWidth(), loadedBitmap.getHeight())); //bottom right
        dest.add(new org.opencv.core.Point(loadedBitmap.getWidth(), 0)); //top right

        Mat endM = org.opencv.utils.Converters.vector_Point2f_to_Mat(dest);


        Mat perspectiveTransform = Imgproc.getPerspectiveTransform(startM, endM);


        Imgproc.warpPerspective(inmat, outmat,perspectiveTransform,new org.opencv.core.Size(loadedBitmap.getWidth(), loadedBitmap.getHeight()), 9, 4,new org.opencv.core.Scalar(1));

        Log.e("1=",inmat.cols()+" "+inmat.rows());

        Log.e("outmat..",""+" " +outmat.cols()+" "+outmat.rows());



        Utils.matToBitmap(outmat, cutBitmap);



           // croping image with left top .. w.h
        float w=(corners[2] - corners[0]);
        float h=(corners[5] - corners[1]);

        // Width is top-right x minus top-left x, and height is bottom-left y minus top-left y.
        // Corners (100, 200), (700, 210), (90, 1000) and (710, 1010) give 600 x 800, and the casts
        // truncate any fraction.
        cropWidth = (int) w;
        cropHeight = (int) h;

        // Must come after the crop size is set, because warpAndSave scales its output to it.
        warpAndSave();
    }

    // Ad manages show
    public void showInterstitial() {

        // Shows the ad only once it has finished loading; otherwise the call does nothing.
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    // image save method in the directory
    void saveFilteredImage()
    {
        FileOutputStream out;
        try {
            File sd = new File(Environment.getExternalStorageDirectory(), "/Photo Scan/");
            if (!sd.exists()) {
                sd.mkdirs();
            }
            // Writes to the same fileName, so this replaces the JPEG that warpAndSave wrote.
            out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "/Photo Scan/" + fileName));
            String file = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo Scan/" + fileName;

            // applying filter on bitmap
            Bitmap filtered;
            // "Automatic" and any unknown name leave scanBitmap unfiltered. A null filterName throws
            // here, inside the try.
            if (!SharedState.filterName.equals("Automatic")) {
                if (SharedState.filterName.equals("Enahance")) {
                    // Every filter starts from scanBitmap, the file reread after warping, so
                    // saving again with another filter does not stack effects.
                    filtered = adjustContrast(scanBitmap, 50);
                } else if (SharedState.filterName.equals("Black & White")) {
                    filtered = toBlackAndWhite(scanBitmap);
                } else {
                    filtered = scanBitmap;
                }
            } else {
                filtered = scanBitmap;
            }

            // Keeps the saved file at the crop size whichever filter was used.
            outputBitmap = Bitmap.createScaledBitmap(filtered, cropWidth, cropHeight, false);
            outputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

             Toast.makeText(this.getApplicationContext(), "Success save to : " + file, Toast.LENGTH_LONG).show();

            // Same media-index update as in warpAndSave.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(file));
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory().getAbsolutePath() + "/Photo Scan/")));
            }
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // sharing the image from the application
    void shareImage()
    {
        // applying filter on bitmap
        Bitmap filtered;
        // Same filter choice as saveFilteredImage, but with no try here, so a null filterName throws
        // out of shareImage.
        if (!SharedState.filterName.equals("Automatic")) {
            if (SharedState.filterName.equals("Enahance")) {
                filtered = adjustContrast(scanBitmap, 50);
            } else if (SharedState.filterName.equals("Black & White")) {
                filtered = toBlackAndWhite(scanBitmap);
            } else {
                filtered = scanBitmap;
            }
        } else {
            filtered = scanBitmap;
        }


            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Each share inserts a new MediaStore image row and writes the JPEG through its
            // content Uri, which the receiving app is given to read.
            Uri uri =  getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            try {
                OutputStream outstream;
                outstream = getContentResolver().openOutputStream(uri);
                // Unlike saveFilteredImage, the shared image is not rescaled to the crop size.
                filtered.compress(Bitmap.CompressFormat.JPEG, 100, outstream);
                outstream.close();
            } catch (Exception e) {
                System.err.println(e.toString());
                Toast.makeText(this, "Fail to share image", Toast.LENGTH_SHORT).show();
                // On any failure the chooser is not opened, so nothing is shared.
                return;
            }

            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "Share Image"));
    }

    // for sliding the scanner animation
    @SuppressLint("NewApi")
    void startSlideAnimation() {

        // delay thread(short wait),instantiated while the scan is completed
        startAnimationThread();

        // animation for sliding
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();

        // getting width and height of a point
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // slides the view across the screen width, 700 ms per pass
        TranslateAnimation slide = new TranslateAnimation(0,width,0,0);
        slide.setDuration(700);
        // A repeat count of 2 plays the slide three times, about 2.1 s in all. ScanDelayThread
        // clears the pending flag after 2 s.
        slide.setRepeatCount(2);
        slide.setFillEnabled(true);

        slide.setInterpolator(new AccelerateDecelerateInterpolator());
        // With fill-after off, the view returns to its start position when the animation ends.
        slide.setFillAfter(false);
        slide.setAnimationListener(new AnimationEndListener(this));
        slideView.startAnimation(slide);
    }

    // animation delay thread,instantiated when the scan is complete.
    void startAnimationThread()
    {
        // Runs in the background so the 2 s wait does not block the UI thread.
        new ScanDelayThread(this).start();
    }

    @Override
    public void onBackPressed() {
        // super closes the screen first; the interstitial is then shown if it has loaded.
        super.onBackPressed();
        showInterstitial();
    }

    @SuppressLint({"NewApi", "SimpleDateFormat"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.image_cut);

        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Starts loading the ad now so it may be ready by the time back is pressed.
        interstitialAd.loadAd(adRequest);

        slideView = findViewById(R.id.viewSlide);


        org.opencv.android.OpenCVLoader.initDebug();
        System.out.print("Hello");
        SharedPreferences picture = getSharedPreferences("picture", Context.MODE_PRIVATE);
        // Path of the photo to process; an empty default leaves fileName as the bare timestamp.
        imagePath = picture.getString("pic", "");

        cutImageView = ((ja.burhanrashid52.photoeditor.PhotoEditorView) findViewById(R.id.imageCut)).getSource();
        saveImageView = (ImageView) findViewById(R.id.imageSave);
        shareImageView = (ImageView) findViewById(R.id.imageShare);
        backImageView = (ImageView) findViewById(R.id.imageBack);

        backImageView.setOnClickListener( new BackClickListener(this) );


        SimpleDateFormat sdf=new SimpleDateFormat("dMMMyyyyHHmmssa");
        // The pattern gives day, short month name, year, 24-hour time and an AM/PM marker with no
        // separators. The photo's own file name is appended, taken after the last slash; with no
        // slash, lastIndexOf gives -1 and the whole path is kept.
        String currenttime=sdf.format(Calendar.getInstance().getTime());

        // setting the name for a file for saving in a directory
        fileName=currenttime+imagePath.substring(imagePath.lastIndexOf("/")+1,imagePath.length());

        // setting the display to source bitmap by fitting it
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // Reserved twice, top and bottom, the main screen's 70 dp, so the corners stored there
        // fit this bitmap: a 1920 px screen at density 2.625 allows 1552 px of height.
        margin = dpToPx(70);

        fittedBitmap = BitmapFactory.decodeFile(imagePath);
        fittedBitmap = ImageScaler.scaleBitmap(fittedBitmap, width, height, ImageScaler.ScaleMode.FIT);
        // If the fitted image is still taller than the screen minus both margins, it is fitted
        // again into that shorter box.
        if (fittedBitmap.getHeight() > (height - (margin * 2))) {
            fittedBitmap = ImageScaler.scaleBitmap(fittedBitmap, width, (height - (margin * 2)), ImageScaler.ScaleMode.FIT);
        }


        sourceBitmap=fittedBitmap;

        displayBitmap = sourceBitmap;
        // set the image view
        workBitmap = sourceBitmap;

        // setting image view
        loadAndWarp();
        // Save and share are wired only after loadAndWarp has set scanBitmap and the crop size
        // they use.
        saveImageView.setOnClickListener( new SaveFilteredClickListener(this) );
        shareImageView.setOnClickListener( new ShareImageClickListener(this) );
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so it goes on to the view's normal
        // handling.
        return false;
    }
}
