/*
 * Turns a stored photo and four corner points into a flattened scan, optionally applies a document
 * filter, and saves it as a PNG under the Photo Scan folder; it also hosts a PhotoEditor toolbar
 * for further edits, saving and PDF export. onCreateView reads the image path from the "picture"
 * preferences and scales the bitmap to the screen, then calls loadAndCrop. loadAndCrop reads the
 * corner array, derives the output size and hands off to processAndSave, which does the
 * perspective warp, filtering, file write and preview. Tool, brush, emoji, sticker and filter
 * callbacks all forward to the one shared PhotoEditor. Save, share, PDF and close actions go
 * through listener objects that are given a reference to this fragment.
 */
package com.braranex;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

import com.ralravio.BrushFragment;
import com.ralravio.EmojiFragment;
import com.ralravio.StickerFragment;
import com.ralravio.TextEditorDialogFragment;
import com.ralravio.listener.FilterAdapter;
import com.ralravio.listener.ItemSelectListener;
import com.ralravio.toolbar.ToolType;
import com.ralravio.toolbar.ToolsAdapter;

import ja.burhanrashid52.photoeditor.OnPhotoEditorListener;
import ja.burhanrashid52.photoeditor.PhotoEditor;
import ja.burhanrashid52.photoeditor.PhotoEditorView;
import ja.burhanrashid52.photoeditor.PhotoFilter;
import ja.burhanrashid52.photoeditor.SaveSettings;
import ja.burhanrashid52.photoeditor.ViewType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

/**
 * Implements the editor, brush, emoji, sticker, tool-list and filter-list callback interfaces, so
 * each adapter and child fragment created in onCreateView reports straight back to this one
 * object.
 */
public class ImageCutFragment extends Fragment implements View.OnTouchListener,
        OnPhotoEditorListener,
        View.OnClickListener,
        BrushFragment.BrushListener,
        EmojiFragment.EmojiListener,
        StickerFragment.StickerListener,
        ToolsAdapter.OnToolClickListener,
        ItemSelectListener {

  /**
   * Output size in pixels, set by loadAndCrop from the corner points before processAndSave runs.
   * processAndSave, saveFilteredImage and toBlackAndWhite all read these values, so they are zero
   * until loadAndCrop has run.
   */
  private int outputWidth, outputHeight;
  private static final String TAG = "=======";
  private boolean flagUnused = true;
  private ImageView imageSave, imageShare;
  private ImageView imageBack;
  private ImageView imagePdf;
  private Bitmap croppedBitmap, originalBitmap, editedBitmap, rotatedBitmap;

  private String outputFileName;
  Handler uiHandler = new Handler();
  private View viewSlide;
  SharedPreferences prefs;
  private String imagePath;
  PhotoEditorView photoEditorView;
  /**
   * Together with enhanceEnabled, this picks the branch processAndSave takes for "doc" scans. Both
   * true gives the colour-keeping enhance path; this false gives the grey path; this true with
   * enhanceEnabled false leaves the warped image as it is.
   */
  private boolean autoFilterEnabled = true;

  private boolean enhanceEnabled = true;

  /**
   * Gain and offset for the linear stretch in processAndSave, out = in * 1.5 + 0, saturated per
   * channel. A channel value of 120 becomes 180, and 200 would be 300, so it clips to 255.
   */
  private double contrastFactor = 1.5;
  private double brightnessOffset = 0.0;
  /**
   * Passed to removeDarkPixels: a pixel's brightest of its first three channels must exceed this
   * for its colour to be kept.
   */
  private int darkThreshold = 110;

  TextView tvCurrentTool;
  private RecyclerView rvConstraintTools;
  private RecyclerView rvFilterView;
  private ConstraintLayout rootView;
  private BrushFragment brushFragment;
  private EmojiFragment emojiFragment;
  private StickerFragment stickerFragment;
  PhotoEditor photoEditor;
  private Typeface customTypeface;
  /**
   * Read by handleClose, so that Close first slides the filter list away before it considers
   * leaving the screen.
   */
  private boolean filterPanelVisible;
  private ToolsAdapter toolAdapter = new ToolsAdapter(this);

  private FilterAdapter filterAdapter = new FilterAdapter(this);
  private ProgressDialog progressDialog;

  /**
   * Reused on each toggle; setFilterPanelVisible re-clones the live layout into it every time, so
   * constraints from an earlier call don't carry over.
   */
  private ConstraintSet constraintSet = new ConstraintSet();

  private InterstitialAd interstitialAd;
  /**
   * Folder under external storage that processAndSave and saveFilteredImage write into; it keeps
   * its leading slash so it can be appended to the storage path string.
   */
  private static final String IMAGE_DIRECTORY = "/Photo Scan";

  /**
   * 裁切图片 大位图
   */
  private Bitmap outBitmap;
  /**
   * The warped image scaled to outputWidth by outputHeight. It is the bitmap written to disk and
   * shown by refreshPreview.
   */
  private Bitmap outputBitmap;
  /**
   * Bitmap decoded back from the file processAndSave just wrote; saveFilteredImage uses it as its
   * starting point.
   */
  private Bitmap scanBitmap;
  /**
   * Points at originalBitmap once processAndSave starts, and Utils.matToBitmap then writes the
   * warped result into it in place.
   */
  private Bitmap image_bitmap;
  /**
   * Vertical space in pixels reserved above and below the preview when fitting the image; it is
   * subtracted twice from the screen height in onCreateView.
   */
  private int previewPadding;
  private Bitmap scaledImageBitmap;

  static {
    // Loads OpenCV's native library when the class is first loaded, before any Mat is built in
    // loadAndCrop or processAndSave.
    OpenCVLoader.initDebug();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @SuppressLint("NewApi")
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.image_cut, container, false);
    interstitialAd = new InterstitialAd(requireActivity());
    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    interstitialAd.loadAd(new AdRequest.Builder().build());
    viewSlide = view.findViewById(R.id.viewSlide);

    OpenCVLoader.initDebug();
    System.out.print("Hello");

    // The image to process is handed over through the "pic" key of the "picture" preferences. An
    // empty default leaves imagePath as "", which later gives a file name made of the timestamp
    // alone.
    prefs = requireActivity().getSharedPreferences("picture", Context.MODE_PRIVATE);
    imagePath = prefs.getString("pic", "");

    photoEditorView = (PhotoEditorView) view.findViewById(R.id.imageCut);
    imageSave = (ImageView) view.findViewById(R.id.imageSave);
    imageShare = (ImageView) view.findViewById(R.id.imageShare);
    imageBack = (ImageView) view.findViewById(R.id.imageBack);
    imagePdf = (ImageView) view.findViewById(R.id.imagePDF);
    // Both listener objects hold this fragment so they can call back into it; the PDF one targets
    // the export flow built from saveToPdfFolder, showPdfDialog and createPdf.
    imagePdf.setOnClickListener(new PdfExportClickListener(this));
    imageBack.setOnClickListener(new CloseClickListener(this));


    // Must run before the adapters are attached below, because it fills rvConstraintTools,
    // rvFilterView, rootView and tvCurrentTool.
    bindViews(view);
    customTypeface = Typeface.createFromAsset(requireActivity().getAssets(), "beyond_wonderland.ttf");
    brushFragment = new BrushFragment();
    emojiFragment = new EmojiFragment();
    stickerFragment = new StickerFragment();
    stickerFragment.setStickerListener(this);
    emojiFragment.setEmojiListener(this);
    brushFragment.setBrushListener(this);
    LinearLayoutManager llmTools = new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false);
    rvConstraintTools.setLayoutManager(llmTools);
    rvConstraintTools.setAdapter(toolAdapter);
    LinearLayoutManager llmFilters = new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false);
    rvFilterView.setLayoutManager(llmFilters);
    rvFilterView.setAdapter(filterAdapter);

    PhotoEditor.Builder builder = new PhotoEditor.Builder(requireActivity(), photoEditorView);
    builder.setPinchTextScalable(true);
    photoEditor = builder.build();
    photoEditor.setOnPhotoEditorListener(this);

    // The saved file name is a timestamp followed by the source file's last path segment. For a
    // path ending in /IMG_1.jpg, lastIndexOf finds the final slash and substring keeps IMG_1.jpg.
    // With no slash, lastIndexOf gives -1 and the whole path is kept.
    String dateShow = new SimpleDateFormat("dMMMyyyyHHmmssa").format(Calendar.getInstance().getTime());
    outputFileName = dateShow + imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
    Display display = requireActivity().getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int width = size.x;
    int height = size.y;
    // 70dp converted to pixels; at a density of 2.0 this is 140, so a 1920-pixel-tall screen
    // leaves 1920 - 280 = 1640 pixels for the image.
    previewPadding = dpToPx(70);

    /* Load image dynamically from storage */
    scaledImageBitmap = BitmapFactory.decodeFile(imagePath);


    // First fits the image to the whole screen. If the result is still taller than the screen
    // minus the top and bottom padding, it is fitted again into that shorter box, so the preview
    // clears both bars.
    scaledImageBitmap = ImageScaler.scaleBitmap(scaledImageBitmap, width, height,
            ImageScaler.ScaleMode.FIT);
    if (scaledImageBitmap.getHeight() > height - (previewPadding * 2)) {
      scaledImageBitmap = ImageScaler.scaleBitmap(scaledImageBitmap, width, height - (previewPadding * 2),
              ImageScaler.ScaleMode.FIT);
    }


    // These three references share the one scaled bitmap and must be set before loadAndCrop,
    // because processAndSave reads originalBitmap as its source.
    originalBitmap = scaledImageBitmap;
    image_bitmap = originalBitmap;
    editedBitmap = originalBitmap;

    // Runs the whole warp, filter and save pipeline synchronously while the view is being created,
    // so the preview already shows the scan when the fragment appears.
    loadAndCrop();

    imageSave.setOnClickListener(new ScanSaveClickListener(this));
    imageShare.setOnClickListener(new ScanShareClickListener(this));

    // setFillAfter keeps the slide view at the animation's end position instead of snapping back
    // once it finishes.
    Animation animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.translate_anim);
    animation.setFillAfter(true);
    viewSlide.setAnimation(animation);

    return view;
  }


  public void onRemoveViewListener(int i) {
    Log.d(TAG, "onRemoveViewListener() called with: numberOfAddedViews = [" + i + "]");

  }

  @Override
  public void onStickerSelected(Bitmap bitmap) {
    photoEditor.addImage(bitmap);
    tvCurrentTool.setText(R.string.label_sticker);
  }


  @Override
  public void onEditTextChangeListener(View sourceView, String text, int color) {
    // Reopens the text editor pre-filled with the tapped view's text and colour;
    // EditTextViewListener is given the source view so the edit can be applied to that same view.
    TextEditorDialogFragment.show(requireActivity(), text, color)
            .setOnTextEditorListener(new EditTextViewListener(this, sourceView));
  }

  @Override
  public void onToolSelected(ToolType toolType) {
    // Each tool either switches the editor's mode directly (brush, eraser), opens a bottom-sheet
    // fragment (brush settings, emoji, sticker, text), or slides in the filter list. A ToolType
    // not listed here does nothing.
    switch (toolType) {
      case BRUSH:
        photoEditor.setBrushDrawingMode(true);
        tvCurrentTool.setText(R.string.label_brush);
        brushFragment.show(requireActivity().getSupportFragmentManager(), brushFragment.getTag());
        break;
      case TEXT:
        TextEditorDialogFragment.show(requireActivity()).setOnTextEditorListener(new AddTextListener(this));
        break;
      case ERASER:
        photoEditor.brushEraser();
        tvCurrentTool.setText(R.string.label_eraser);
        break;
      case FILTER:
        tvCurrentTool.setText(R.string.label_filter);
        // Only the label and the panel change here; the filter itself is applied later, when
        // onItemSelected receives a choice.
        setFilterPanelVisible(true);
        break;
      case EMOJI:
        emojiFragment.show(requireActivity().getSupportFragmentManager(), emojiFragment.getTag());
        break;
      case STICKER:
        stickerFragment.show(requireActivity().getSupportFragmentManager(), stickerFragment.getTag());
        break;
    }
  }

  @Override
  public void onStartViewChangeListener(ViewType viewType) {
    Log.d(TAG, "onStartViewChangeListener() called with: viewType = [" + viewType + "]");

  }


  @Override
  public void onRemoveViewListener(ViewType viewType, int numberOfAddedViews) {
    Log.d(TAG, "onRemoveViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");

  }

  @Override
  public void onItemSelected(PhotoFilter item) {

    // Applies the chosen filter as a live effect on the editor view; saving through PhotoEditor is
    // what bakes it into a file.
    photoEditor.setFilterEffect(item);
  }

  @SuppressLint("MissingPermission")
  void showPdfDialog(File pdfFile, String s, final String fileName) {
    LayoutInflater inflater = LayoutInflater.from(requireActivity());
    View v = inflater.inflate(R.layout.pdf_view, null);
    AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(requireActivity());
    alertdialogbuilder.setTitle("Generate Image to PDF");
    alertdialogbuilder.setView(v);
    final EditText pdfName = (EditText) v.findViewById(R.id.userInputDialog);
    alertdialogbuilder.setCancelable(false);
    alertdialogbuilder.setPositiveButton("Export to PDF", new RenameDialogListener(this, fileName, pdfName));
    alertdialogbuilder.setNeutralButton("Show Save List", new OpenFilesListener(this));
    alertdialogbuilder.setNegativeButton("Cancel", new DialogCancelListener(this));
    AlertDialog alertDialog = alertdialogbuilder.create();
    alertDialog.show();
  }


  /**
   * Creates the PDF.
   */
  void createPdf(String pdfName, String fileName) {
    // Any "Saving..." spinner is closed first, because the rest of this method runs on the calling
    // thread and reports through showMessage.
    dismissProgress();

    Document document = new Document();

    try {

      // Looks for fileName in the same Photo Scan/PDF folder that saveToPdfFolder writes to, and
      // puts the PDF beside it as pdfName plus ".pdf".
      File myDirPath = new File(Environment.getExternalStorageDirectory(), "/Photo Scan/PDF/");
      if (!myDirPath.exists()) {
        myDirPath.mkdirs();
      }
      File pdfSave = new File(myDirPath, pdfName + ".pdf");
      // The writer must be bound to the document before open(); everything added afterwards
      // streams into pdfSave, and the finally block closes it.
      PdfWriter.getInstance(document, new FileOutputStream(pdfSave));


      document.open();

      // The saved image is re-encoded as lossless PNG bytes so the PDF library can build an Image
      // from memory rather than from a path.
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      File mypath = new File(myDirPath, fileName);
      Bitmap bitmap = BitmapFactory.decodeFile(mypath.getAbsolutePath());
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      Image image = null;
      try {
        image = Image.getInstance(stream.toByteArray());
      } catch (BadElementException e) {
        dismissProgress();
        showMessage("Fail to create PDF");
        e.printStackTrace();
      } catch (IOException e) {
        showMessage("Fail to create PDF");
        e.printStackTrace();
      }

      // A second decode at one quarter of the resolution is used only to size the page. For
      // example, a 2480 by 3508 image gives a 620 by 877 page, and the full-resolution image is
      // scaled down to fill it.
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = 4;
      bitmap = BitmapFactory.decodeFile(mypath.getAbsolutePath(), options);
      image.scaleAbsolute(bitmap.getWidth(), bitmap.getHeight());

      // The page size is set before newPage so that the page the image lands on takes the new
      // size; the image is then placed at the lower-left origin and fills the page.
      document.setPageSize(new Rectangle(bitmap.getWidth(), bitmap.getHeight()));

      image.setAlignment(Image.MIDDLE);
      image.setAbsolutePosition(0.0F, 0.0F);

      document.newPage();
      try {
        document.add(image);
        showMessage("PDF Generate Successfully.");
      } catch (DocumentException e) {
        showMessage("Fail to create PDF");
        e.printStackTrace();
      }

      // The file-action dialog opens after the add attempt, with the PDF's absolute path, even
      // when the add reported a failure.
      showFileActions(pdfSave.getAbsoluteFile().toString());
    } catch (DocumentException de) {
      showMessage("Fail to create PDF");
      Log.e("PDFCreator", "DocumentException:" + de);
    } catch (IOException e) {
      showMessage("Fail to create PDF");
      Log.e("PDFCreator", "ioException:" + e);
    } finally {
      // Closing in finally finishes and releases the PDF writer on every path, including the
      // failure branches above.
      document.close();
    }
  }


  /**
   * Reads a float array stored in the "preferencename" file as a count under key_size and one
   * entry per index under key_0, key_1 and so on. A missing count gives an empty array; a missing
   * entry reads as 0. Callers here index up to 7, so eight values must be stored.
   */
  public float[] loadFloatArray(String key, Context mContext) {
    SharedPreferences prefs = mContext.getSharedPreferences(
            "preferencename", Context.MODE_PRIVATE);

    int size = prefs.getInt(key + "_size", 0);


    float bitProp = 0;

    float array[] = new float[size];
    for (int i = 0; i < size; i++) {
      array[i] = prefs.getFloat(key + "_" + i, bitProp);
    }
    return array;
  }

  /**
   * Thresholds the image to pure black or white per pixel and keeps each pixel's alpha. It loops
   * over outputWidth by outputHeight rather than over src's own size, so src must be at least that
   * large.
   */
  public Bitmap toBlackAndWhite(Bitmap src) {
    Bitmap bmOut = Bitmap.createBitmap(outputWidth, outputHeight, src.getConfig());
    int A, R, G, B;
    int pixel;

    for (int x = 0; x < outputWidth; ++x) {
      for (int y = 0; y < outputHeight; ++y) {
        // 获得像素的颜色
        pixel = src.getPixel(x, y);
        A = Color.alpha(pixel);
        R = Color.red(pixel);
        G = Color.green(pixel);
        B = Color.blue(pixel);
        // Weighted luma. For R=200, G=100, B=50 this gives 59.8 + 58.7 + 5.7 = 124, which is not
        // above 128, so the pixel turns black.
        int gray = (int) (0.2989 * R + 0.5870 * G + 0.1140 * B);

        int color;
        if (gray > 128) {
          color = 255;
        } else {
          color = 0;
        }
        bmOut.setPixel(x, y, Color.argb(A, color, color, color));
      }
    }

    return bmOut;
  }

  @Override
  public void onOpacityChanged(int opacity) {

    photoEditor.setOpacity(opacity);
    tvCurrentTool.setText(R.string.label_brush);
  }

  @Override
  public void onStopViewChangeListener(ViewType viewType) {
    Log.d(TAG, "onStopViewChangeListener() called with: viewType = [" + viewType + "]");

  }

  @Override
  public void onAddViewListener(ViewType viewType, int numberOfAddedViews) {
    Log.d(TAG, "onAddViewListener() called with: viewType = [" + viewType + "], numberOfAddedViews = [" + numberOfAddedViews + "]");
  }

  @Override
  public void onEmojiSelected(String emoji) {

    photoEditor.addEmoji(emoji);
    tvCurrentTool.setText(R.string.label_emoji);
  }

  @Override
  public void onSizeChanged(int brushSize) {
    photoEditor.setBrushSize(brushSize);
    tvCurrentTool.setText(R.string.label_brush);
  }

  @Override
  public void onColorChanged(int colorCode) {

    photoEditor.setBrushColor(colorCode);
    tvCurrentTool.setText(R.string.label_brush);
  }

  /**
   * Offers four actions on a saved file. FileActionDialogListener receives the path and works out
   * which of the four list entries was tapped; the dialog can only be left through one of them.
   */
  void showFileActions(final String absoluteFile) {


    AlertDialog.Builder b = new AlertDialog.Builder(requireActivity());

    b.setCancelable(false);
    b.setTitle("Select");
    CharSequence optionViewFile[] = new CharSequence[]{"Open", "Show All", "Share", "Cancel"};

    b.setItems(optionViewFile, new FileActionDialogListener(this, absoluteFile));
    b.create().show();
  }

  /**
   * Each call builds a new dialog and replaces the reference, so dismissProgress only closes the
   * most recent one.
   */
  protected void showProgress(String msg) {
    progressDialog = new ProgressDialog(requireActivity());
    progressDialog.setMessage(msg);
    progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
    progressDialog.setCancelable(false);
    progressDialog.show();
  }

  /**
   * Prefers a Snackbar on the activity's content view, and falls back to a Toast only if that view
   * can't be found.
   */
  protected void showMessage(String msg) {
    View rootView = requireActivity().findViewById(android.R.id.content);
    if (rootView != null) {
      Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT).show();
    } else {
      Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Slides the filter list in or out by rewriting its horizontal constraints and animating the
   * change over 350 ms with an anticipate-overshoot curve. When shown, the list is pinned to both
   * parent edges. When hidden, its start edge sits on the parent's end edge and its end is
   * cleared, which parks it just past the right side.
   */
  void setFilterPanelVisible(boolean show) {
    filterPanelVisible = show;
    // Cloning the live layout first keeps every other view's constraints, so only the filter
    // list's edges change on applyTo.
    constraintSet.clone(rootView);
    if (show) {
      constraintSet.clear(rvFilterView.getId(), ConstraintSet.START);
      constraintSet.connect(rvFilterView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
      constraintSet.connect(rvFilterView.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
    } else {
      constraintSet.connect(rvFilterView.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.END);
      constraintSet.clear(rvFilterView.getId(), ConstraintSet.END);
    }

    Transition changeBounds = new ChangeBounds();
    changeBounds.setDuration(350L);
    changeBounds.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
    TransitionManager.beginDelayedTransition(rootView, changeBounds);
    constraintSet.applyTo(rootView);
  }

  /**
   * Rounds to the nearest pixel. With 70dp at a density of 2.625, 183.75 + 0.5 = 184.25, which
   * truncates to 184.
   */
  private int dpToPx(int dp) {
    return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
  }

  /**
   * Writes the editor's current image, with its added views flattened in, to a new timestamped PNG
   * in Photo Scan. The spinner stays up until something calls dismissProgress; only the
   * IOException path here does so itself.
   */
  @SuppressLint("MissingPermission")
  final void saveImage() {

    showProgress("Saving...");
    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/Photo Scan/" + System.currentTimeMillis() + ".png");
    try {
      file.createNewFile();

      SaveSettings.Builder saveOptions = new SaveSettings.Builder();
      saveOptions.setClearViewsEnabled(true);
      saveOptions.setTransparencyEnabled(true);


      SaveSettings saveSettings = saveOptions.build();
      // The save runs inside PhotoEditor, and the result is reported to EditorSaveListener rather
      // than returned here.
      photoEditor.saveAsFile(file.getAbsolutePath(), saveSettings,
              new EditorSaveListener(this));

    } catch (IOException e) {
      e.printStackTrace();
      dismissProgress();
      showMessage(e.getMessage());
    }
  }

  /**
   * Handles the editor's bottom bar. Camera and gallery start activities with request codes 52 and
   * 53, which onActivityResult matches. Undo and redo go straight to PhotoEditor, and Close goes
   * through handleClose.
   */
  @Override
  public void onClick(View v) {
    Intent intent;

    switch (v.getId()) {
      case R.id.imgCamera:
        intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        startActivityForResult(intent, 52);
        break;
      case R.id.imgSave:
        saveImage();
        break;
      case R.id.imgClose:
        handleClose();
        break;

      case R.id.imgUndo:

        photoEditor.undo();
        break;

      case R.id.imgGallery:

        intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), 53);

        break;
      case R.id.imgRedo:

        photoEditor.redo();
        break;
    }

  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return false;
  }

  @Override
  public void onTouchSourceImage(MotionEvent event) {
    Log.d(TAG, "onTouchSourceImage() called with: event = [" + event + "]");
  }

  /**
   * The camera (52) gives a thumbnail in its "data" extra, the gallery (53) a URI; either becomes
   * the editor's picture.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick, or one that returns no intent, stops here, so the extras and data reads
    // below always get a non-null intent.
    if (resultCode != android.app.Activity.RESULT_OK || data == null) {
      return;
    }
    if (requestCode == 52) {
      photoEditorView.getSource().setImageBitmap((Bitmap) data.getExtras().get("data"));
    } else if (requestCode == 53) {
      photoEditorView.getSource().setImageURI(data.getData());
    }
  }


  /**
   * Same file and settings as saveImage, but asks PhotoEditor for a bitmap instead of a file;
   * SaveEditedListener receives it, and the empty file created here is not written by this method.
   */
  @SuppressLint("MissingPermission")
  void saveEditedImage() {
    showProgress("Saving...");
    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/Photo Scan/" + System.currentTimeMillis() + ".png");
    try {
      file.createNewFile();

      SaveSettings.Builder saveOptions = new SaveSettings.Builder();
      saveOptions.setClearViewsEnabled(true);
      saveOptions.setTransparencyEnabled(true);

      SaveSettings saveSettings = saveOptions.build();
      photoEditor.saveAsBitmap(saveSettings, new SaveEditedListener(this));

    } catch (IOException e) {
      e.printStackTrace();
      dismissProgress();
      showMessage(e.getMessage());
    }
  }

  /**
   * Close is handled in three steps: an open filter panel is hidden first; otherwise unsaved
   * editor changes bring up the exit dialog; only with nothing to lose is the fragment popped from
   * the back stack.
   */
  public void handleClose() {
    if (filterPanelVisible) {
      setFilterPanelVisible(false);
      tvCurrentTool.setText(R.string.app_name);
    } else if (!photoEditor.isCacheEmpty()) {
      showExitDialog();
    } else {
      AppCompatActivity activity = (AppCompatActivity) requireActivity();
      FragmentManager fm = activity.getSupportFragmentManager();
      fm.popBackStack();
    }
  }

  /**
   * 将裁切裁切好的图片 按照手势调整得到的四个点得到偏移量在进行图片的偏移处理
   * 手势处理之后保存
   */
  @SuppressLint("SimpleDateFormat")
  void processAndSave() {

    // Corner array order is top-left (0,1), top-right (2,3), bottom-left (4,5), bottom-right
    // (6,7). The picks below reorder it to match targetRect's top-left, bottom-left, bottom-right,
    // top-right sequence.
    float array[] = loadFloatArray("array", requireActivity());

    // The warp source is always the screen-scaled original, not outBitmap from loadAndCrop, and
    // the result is written back into this same bitmap further down.
    image_bitmap = originalBitmap;


    // 初始化 两个Mat
    Mat inmat = new Mat();
    Mat outmat = new Mat();

    Utils.bitmapToMat(image_bitmap, inmat);


    float x1 = array[0];
    float y1 = array[1];

    float x2 = array[4];
    float y2 = array[5];

    float x3 = array[6];
    float y3 = array[7];

    float x4 = array[2];
    float y4 = array[3];

    // Source and target quads must list corners in the same order, or the transform mirrors or
    // twists the page.
    List<org.opencv.core.Point> wordRect = new ArrayList<>();
//我们要通透透视处理的四边形
    wordRect.add(new org.opencv.core.Point(x1, y1));
    wordRect.add(new org.opencv.core.Point(x2, y2));
    wordRect.add(new org.opencv.core.Point(x3, y3));
    wordRect.add(new org.opencv.core.Point(x4, y4));

//值为待转换矩阵
    Mat wordRectMat = Converters.vector_Point2f_to_Mat(wordRect);

    List<org.opencv.core.Point> targetRect = new ArrayList<>();
// 设置图片 上下左右四个点
    targetRect.add(new org.opencv.core.Point(0, 0));
    targetRect.add(new org.opencv.core.Point(0, image_bitmap.getHeight()));
    targetRect.add(new org.opencv.core.Point(image_bitmap.getWidth(), image_bitmap.getHeight()));
    targetRect.add(new org.opencv.core.Point(image_bitmap.getWidth(), 0));

    Mat targetMat = Converters.vector_Point2f_to_Mat(targetRect);

    // Solves the 3x3 homography that sends each picked corner to the matching corner of the full
    // bitmap, so the output has the bitmap's size.
    Mat transformMatrix = Imgproc.getPerspectiveTransform(wordRectMat, targetMat);


    Imgproc.warpPerspective(inmat,
            outmat,
            transformMatrix,
            new org.opencv.core.Size(image_bitmap.getWidth(), image_bitmap.getHeight()),
            9,
            4,
            new Scalar(1.0));


    // 处理图片
    if (prefs.getString("type_scan", "").equals("doc")) {

      // Colour-keeping enhance path. The stretched image is turned grey and thresholded with
      // inverted output, so pixels darker than their 15x15 neighbourhood mean minus 15 become 255
      // (ink) and everything else becomes 0.
      if (autoFilterEnabled && enhanceEnabled) {

        // 此处做法 图片线性变换
        outmat.convertTo(outmat, -1, contrastFactor, brightnessOffset);

        Mat topmat = new Mat(outmat.size(), CvType.CV_8UC1);
        Imgproc.cvtColor(outmat, topmat, Imgproc.COLOR_RGBA2GRAY);

        // 获取图片掩码
        Mat mask = new Mat(outmat.size(), CvType.CV_8UC4);
        // The stretched colour image is copied aside before outmat is filled with white, because
        // the masked copy below needs the original colours.
        outmat.copyTo(mask);
        Imgproc.adaptiveThreshold(topmat, topmat, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C,
                Imgproc.THRESH_BINARY_INV, 15, 15);
        outmat.setTo(new Scalar(255, 255, 255));


        // Restores the stretched colour only where the threshold marked ink, so the paper becomes
        // plain white while the strokes keep their colour.
        mask.copyTo(outmat, topmat);
        mask.release();
        topmat.release();
        // Clears or strengthens the remaining ink pixels. The white background already has 255 in
        // its first byte, so removeDarkPixels leaves it alone.
        removeDarkPixels(outmat, darkThreshold);

      } else if (!autoFilterEnabled) {
        // Grey path: outmat becomes single-channel. With enhanceEnabled it is further thresholded
        // non-inverted, so pixels brighter than their local mean minus 15 turn white and the rest
        // black.
        Imgproc.cvtColor(outmat, outmat, Imgproc.COLOR_RGBA2GRAY);
        if (enhanceEnabled) {
          Imgproc.adaptiveThreshold(outmat, outmat,
                  255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 15, 15);
        }
      }
    }

    Log.e("1=", inmat.cols() + " " + inmat.rows());
    Log.e("outmat..", " " + outmat.cols() + " " + outmat.rows());
    // 将Mat装换为bitmap
    Utils.matToBitmap(outmat, image_bitmap);


    // Saves the result as a PNG named outputFileName in Photo Scan. If outputWidth or outputHeight
    // is zero or negative, createScaledBitmap throws, and the catch reports "Fail to save image".
    try {
      File file = new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY + "/");
      if (!file.exists()) {
        file.mkdirs();
      }

      File file1 = new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY + "/" + outputFileName);
      FileOutputStream f = new FileOutputStream(file1);

      String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_DIRECTORY + "/" + outputFileName;
      // Scales the full-size warp down to the size taken from the corner points; for corners at
      // (10,20), (310,25) and (12,420) that gives 300 by 400.
      outputBitmap = Bitmap.createScaledBitmap(image_bitmap, outputWidth,
              outputHeight,
              false);
      outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
      // Shows the new outputBitmap in the editor before the file is read back, so the preview
      // doesn't wait for the media scan.
      refreshPreview();


      // Kept as the input for saveFilteredImage, which reapplies a named filter to this copy.
      scanBitmap = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());

      // Refresh media scanner
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        // From KitKat on, only the new file is queued for the media scanner; on older releases a
        // media-mounted broadcast for the whole folder is sent instead.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(filePath)));
        requireActivity().sendBroadcast(mediaScanIntent);
      } else {
        requireActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_DIRECTORY+"/")));
      }

      f.flush();
      f.close();
    } catch (Exception e) {
      e.printStackTrace();
      showMessage("Fail to save image");
    }
  }

  /**
   * Warps a subsampled decode of the original file with the same corner points, then derives the
   * output size and runs processAndSave. Both steps read the same "array" preference, so the
   * corners must be stored before the fragment is created.
   */
  void loadAndCrop() {
    float array[] = loadFloatArray("array", requireActivity());

//res 为原始图片
    File imgFile = new File(imagePath);

    // May return null if the file can't be read; the three bitmap fields below then share that
    // same result.
    croppedBitmap = decodeSampledBitmap(imgFile);

    rotatedBitmap = croppedBitmap;
    outBitmap = croppedBitmap;


    // 初始化 两个Mat
    Mat inmat = new Mat();
    Mat outmat = new Mat();

    Utils.bitmapToMat(outBitmap, inmat);


    float x1 = array[0];
    float y1 = array[1];

    float x2 = array[4];
    float y2 = array[5];

    float x3 = array[6];
    float y3 = array[7];

    float x4 = array[2];
    float y4 = array[3];

    List<org.opencv.core.Point> wordRect = new ArrayList<>();
//我们要通透透视处理的四边形
    wordRect.add(new org.opencv.core.Point(x1, y1));
    wordRect.add(new org.opencv.core.Point(x2, y2));
    wordRect.add(new org.opencv.core.Point(x3, y3));
    wordRect.add(new org.opencv.core.Point(x4, y4));

//值为待转换矩阵
    Mat wordRectMat = Converters.vector_Point2f_to_Mat(wordRect);

    List<org.opencv.core.Point> targetRect = new ArrayList<>();
// 设置图片 上下左右四个点
    targetRect.add(new org.opencv.core.Point(0, 0));
    targetRect.add(new org.opencv.core.Point(0, croppedBitmap.getHeight()));
    targetRect.add(new org.opencv.core.Point(croppedBitmap.getWidth(), croppedBitmap.getHeight()));
    targetRect.add(new org.opencv.core.Point(croppedBitmap.getWidth(), 0));

    Mat targetMat = Converters.vector_Point2f_to_Mat(targetRect);

    Mat transformMatrix = Imgproc.getPerspectiveTransform(wordRectMat, targetMat);


    // Output has the subsampled bitmap's size, so at most a few hundred pixels per side, and
    // matToBitmap writes it back into outBitmap.
    Imgproc.warpPerspective(inmat,
            outmat,
            transformMatrix,
            new org.opencv.core.Size(croppedBitmap.getWidth(), croppedBitmap.getHeight()),
            9,
            4,
            new Scalar(1.0));


    Log.e("1=", inmat.cols() + " " + inmat.rows());
    Log.e("outmat..", " " + outmat.cols() + " " + outmat.rows());
    // 将Mat装换为bitmap
    Utils.matToBitmap(outmat, outBitmap);

    // Width is top-right x minus top-left x, and height is bottom-left y minus top-left y; the
    // values are truncated to int. With corners at (10.7, 20), (310.2, 25) and (12, 420.9), this
    // gives 299 by 400.
    float width = array[2] - array[0];


    float height = array[5] - array[1];

    outputWidth = (int) width;
    outputHeight = (int) height;

    // Must come after outputWidth and outputHeight are set, because processAndSave scales its
    // result to them.
    processAndSave();
  }

  /**
   * Rewrites the file processAndSave saved, using the filter named in SharedState.filterName on
   * scanBitmap, so it needs processAndSave to have run first.
   */
  void saveFilteredImage() {

    try {

      File file = new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY + "/");
      if (!file.exists()) {
        file.mkdirs();
      }
      File file1 = new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY + "/" + outputFileName);
      FileOutputStream f = new FileOutputStream(file1);

      String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_DIRECTORY + "/" + outputFileName;

      Bitmap editedBitmap = scanBitmap;

      // "Automatic", and any name not matched below, keep scanBitmap as it is; the two named
      // filters are compared against these exact strings, spelling included.
      if (!SharedState.filterName.equals("Automatic")) {
        if (SharedState.filterName.equals("Enahance")) {
          editedBitmap = adjustContrast(scanBitmap, 50);
        } else if (SharedState.filterName.equals("Black & White")) {
          editedBitmap = toBlackAndWhite(scanBitmap);
        }
      }

      // Every branch is scaled to outputWidth by outputHeight, so the rewritten file keeps the
      // size from the corner points.
      outputBitmap = Bitmap.createScaledBitmap(editedBitmap, outputWidth,
              outputHeight,
              false);
      outputBitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
      Toast.makeText(requireActivity(), "Success save to : " + filePath, Toast.LENGTH_SHORT).show();

      // Refresh media scanner
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(filePath)));
        requireActivity().sendBroadcast(mediaScanIntent);
      } else {
        requireActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath() + IMAGE_DIRECTORY+"/")));
      }

      f.flush();
      f.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Decodes the file at a reduced resolution by first reading only its bounds. Returns null if
   * either stream fails to open or read.
   */
  private Bitmap decodeSampledBitmap(File imgFile) {
    try {
      // Decode image size
      BitmapFactory.Options o = new BitmapFactory.Options();
      o.inJustDecodeBounds = true;
      try (FileInputStream in = new FileInputStream(imgFile)) {
        BitmapFactory.decodeStream(in, null, o);
      }

      //The new size we want to scale to
      final int REQUIRED_SIZE = 70;

      // Find the sample size: one step for every halving that stays above the required size.
      int width_tmp = o.outWidth, height_tmp = o.outHeight;
      // scale goes up by one for each halving that keeps both sides at least 70. For 4000 by 3000
      // the sides run 2000/1500, 1000/750, 500/375, 250/187 and 125/93, then stop because 62 is
      // below 70, giving scale 6.
      int scale = 1;
      while (true) {
        if (width_tmp / 2 < REQUIRED_SIZE
                || height_tmp / 2 < REQUIRED_SIZE) {
          break;
        }
        width_tmp /= 2;
        height_tmp /= 2;
        scale++;
      }
      // decode with inSampleSize
      BitmapFactory.Options o2 = new BitmapFactory.Options();
      // BitmapFactory rounds a sample size that is not a power of two down to one, so a scale of 6
      // decodes at 1/4 of each side.
      o2.inSampleSize = scale;
      try (FileInputStream in = new FileInputStream(imgFile)) {
        return BitmapFactory.decodeStream(in, null, o2);
      }
    } catch (IOException ignored) {
    }
    return null;
  }

  /**
   * Safe to call before any dialog exists; it only acts on the last dialog created by
   * showProgress.
   */
  protected void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  /**
   * Shows the ad only once its load, started in onCreateView, has finished; otherwise the call
   * does nothing.
   */
  public void showInterstitialAd() {
    if (interstitialAd.isLoaded()) {
      interstitialAd.show();
    }
  }

  /**
   * Fills the tool label, both lists and the root layout used elsewhere, and routes the six
   * bottom-bar buttons to onClick.
   */
  private void bindViews(View view) {
    tvCurrentTool = (TextView) view.findViewById(R.id.txtCurrentTool);
    rvConstraintTools = view.findViewById(R.id.rvConstraintTools);
    rvFilterView = view.findViewById(R.id.rvFilterView);
    rootView = view.findViewById(R.id.rootView);
    ImageView b = (ImageView) view.findViewById(R.id.imgUndo);
    b.setOnClickListener(this);
    b = (ImageView) view.findViewById(R.id.imgRedo);
    b.setOnClickListener(this);
    b = (ImageView) view.findViewById(R.id.imgCamera);
    b.setOnClickListener(this);
    b = view.findViewById(R.id.imgGallery);
    b.setOnClickListener(this);
    b = view.findViewById(R.id.imgSave);
    b.setOnClickListener(this);
    b = view.findViewById(R.id.imgClose);
    b.setOnClickListener(this);
  }

  @SuppressLint("NewApi")
  void refreshPreview() {
    Animation animation = AnimationUtils.loadAnimation(requireActivity(), R.anim.translate_anim);
    animation.setFillAfter(true);
    viewSlide.setAnimation(animation);
    photoEditorView.getSource().setImageBitmap(outputBitmap);
  }

  private void showExitDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
    builder.setMessage("Are you want to exit without saving image ?");

    // Save, Cancel and Discard each hand this fragment to a listener; the dialog can be dismissed
    // only through one of them.
    builder.setPositiveButton("Save", new ExitSaveListener(this));
    builder.setNegativeButton("Cancel", new DialogDismissListener(this));
    builder.setNeutralButton("Discard", new FinishActivityListener(this));
    builder.create().show();
  }

  // 图片增强、对比度
  private Bitmap adjustContrast(Bitmap image, double contrast) {
    // Builds a copy of the same size and config, draws the source onto it, then overwrites every
    // pixel with its contrast-stretched value.
    int width = image.getWidth();
    int height = image.getHeight();
    Bitmap dest = Bitmap.createBitmap(width, height, image.getConfig());

    Canvas canvas = new Canvas();
    canvas.setBitmap(dest);
//        画笔
    Paint paint = new Paint(Color.BLACK);
    canvas.drawBitmap(image, 0, 0, paint);

    // The gain is ((contrast + 100) / 100) squared; a contrast of 50 gives 2.25. Each channel is
    // moved away from mid-grey by that factor: 180 becomes 245, and 200 would be 290 and is
    // clamped to 255.
    double scale = Math.pow((contrast + 100) / 100, 2);

    for (int i = 0; i < width; ++i) {
      for (int j = 0; j < height; ++j) {
//          // 获得像素的颜色
        int color = image.getPixel(i, j);
//          alpha alpha的值
        int a = Color.alpha(color);
//          红色值
        double red = ((((double) Color.red(color) / 255d) - 0.5d) * scale + 0.5d) * 255d;
//          绿色值
        double green = ((((double) Color.green(color) / 255d) - 0.5d) * scale + 0.5d) * 255d;
//          蓝色值
        double blue = ((((double) Color.blue(color) / 255d) - 0.5d) * scale + 0.5d) * 255d;
        int r, g, b;
        // Clamping keeps each channel in 0 to 255, because Color.argb expects byte-range
        // components.
        if (red < 0) {
          r = 0;
        } else if (red > 255) {
          r = 255;
        } else r = (int) red;

        if (green < 0) {
          g = 0;
        } else if (green > 255) {
          g = 255;
        } else g = (int) green;

        if (blue < 0) {
          b = 0;
        } else if (blue > 255) {
          b = 255;
        } else b = (int) blue;
//          设置颜色包括透明度
        dest.setPixel(i, j, Color.argb(a, r, g, b));
      }
    }

    return dest;
  }

  /**
   * Recolours a multi-channel Mat in place. Near-white pixels are skipped. Bright, strongly tinted
   * pixels are stretched so their strongest channel reaches 255, and every other pixel is set to
   * black. Any fourth channel is never touched.
   */
  private void removeDarkPixels(Mat mat, int threshold) {
//        颜色明显的像素按最大信道拉伸，其余像素清零
    org.opencv.core.Size size = mat.size();
    // The buffer is read one pixel at a time, and only the first three bytes of each pixel are
    // used as channels.
    int channels = mat.channels();
    // The buffer holds the whole image packed row by row, with one entry per channel per pixel.
    byte[] bgr = new byte[(int) (size.height * size.width) * channels];
    mat.get(0, 0, bgr);
    for (int i = 0; i < bgr.length; i += channels) {
      // Bytes are signed in Java, so every read is masked with 0xFF. Without it, values above 127
      // would compare as negative. Pixels whose first byte is 255 are left untouched.
      if ((bgr[i] & 0xFF) != 0xFF) {
        // r is the strongest of the first three channels; a, b and c are the channels themselves.
        double r = Math.max(bgr[i] & 0xFF, bgr[i + 1] & 0xFF);
        r = Math.max(r, bgr[i + 2] & 0xFF);
        double a = bgr[i] & 0xFF;
        double b = (bgr[i + 1] & 0xFF);
        double c = (bgr[i + 2] & 0xFF);

        // A colour is kept only when the strongest channel passes the threshold and the channel
        // mean is under 80% of it. For (40, 60, 200) with threshold 110, 200 > 110 and the mean of
        // 100 is below 160, so it is stretched. For (150, 150, 160) the mean of 153 is not below
        // 128, so it goes black.
        if (r > threshold && ((a + b + c) / 3) < 0.8 * r) {

          // Stretched so the strongest channel becomes 255: (40, 60, 200) becomes 51, 76 and 255,
          // with fractions dropped by the byte cast.
          bgr[i] = (byte) ((a) * 255 / r);
          bgr[i + 1] = (byte) ((b) * 255 / r);
          bgr[i + 2] = (byte) ((c) * 255 / r);
        } else {
          bgr[i] = bgr[i + 1] = bgr[i + 2] = 0;
        }
      }
    }
    // Writes the edited buffer back over the whole Mat in the same packed order it was read.
    mat.put(0, 0, bgr);
  }

  /**
   * Saves the editor image as a timestamped PNG in Photo Scan/PDF, the folder where createPdf
   * later looks for fileName. ImageSaveListener receives both the file and its bare name so the
   * PDF flow can refer to it.
   */
  @SuppressLint("MissingPermission")
  void saveToPdfFolder() {

    File myDir = new File(Environment.getExternalStorageDirectory() + "/Photo Scan/PDF/");
    if (!myDir.exists()) {
      myDir.mkdirs();
    }

    String name = System.currentTimeMillis() + ".png";
    File savePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/Photo Scan/PDF/" + name);

    try {
      savePath.createNewFile();

      SaveSettings.Builder saveOptions = new SaveSettings.Builder();
      saveOptions.setClearViewsEnabled(true);
      saveOptions.setTransparencyEnabled(true);


      SaveSettings saveSettings = saveOptions.build();
      photoEditor.saveAsFile(savePath.getAbsolutePath(), saveSettings,
              new ImageSaveListener(this, savePath, name));

    } catch (IOException e) {
      e.printStackTrace();
    }

  }

}
