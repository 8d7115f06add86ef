/*
 * Base screen that crops a picture to a fixed aspect ratio and hands the result to a subclass for
 * upload. On start it reads the image from the intent's Uri, decodes it at a reduced size based on
 * the screen, shows it in a CropImageView and rotates it according to its EXIF orientation.
 * Pressing OK shows a dialog and runs UploadTask, which on a background thread asks the subclass
 * for the cropped bitmap, writes it as a PNG under prpr/temp on external storage and passes the
 * file to updateFile. The toast helpers post through mHandler so they can be called from that
 * background thread.
 */
package com.netease.prpr.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.netease.prpr.R;
import com.netease.prpr.utils.DisplayUtil;
import com.netease.prpr.utils.FileUtils;
import com.netease.prpr.utils.ScreenUtil;
import com.netease.prpr.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 用于剪切图片的界面
 * <p/>
 * 继承至该类，需要重载如下方法：
 * <ul>
 * <li >{@link #getAspectRatioX()} 获取图片裁切比例的X方向的值</li>
 * <li>{@link #getAspectRatioY()} 获取图片裁切比例的Y方向的值</li>
 * <li>{@link #updateFile(File tempFile)} 上传临时存放在sd上的裁切后的图片</li>
 * <li>{@link #getCropBitmap()} 获取裁切后的图片</li>
 * </ul>
 */
public abstract class AbstractCropActivity extends BaseFragmentActivity {

  public static final String FILE_URL = "file_url";
  private static final String TAG = "AbstractCropActivity";
  /**
   * Built once when the class loads, from the external storage root; saveBitmap creates the folder
   * when it is missing.
   */
  protected static final String DEFAULT_TEMP_PATH = Environment
      .getExternalStorageDirectory().getPath() + "/prpr/temp";
  protected static final String DEFAULT_TEMP_FILE_NAME = "cropTemp";
  protected static final int MAX_UPLOAD_BITMAP_SIZE = 100 * 1024;//最大上传裁切后的图片的大小
  /**
   * Created along with the activity on the main thread, so runnables posted from UploadTask run on
   * the UI thread.
   */
  protected final Handler mHandler = new Handler();
  Dialog uploadDialog;
  /**
   * The path saveBitmap last chose, set before writing so deleteTempFile can reach it even after a
   * failed write; null until a save is attempted.
   */
  private File mTempFile;
  /**
   * The reduced-size source image; finish recycles it, so it must not be used after the activity
   * closes.
   */
  protected Bitmap mBitmap = null;
  protected boolean isBg = false; //是否修改背景图
  protected int ScreenHeight;
  protected int ScreenWidth;
  /**
   * EXIF orientation of the source file, 1 when the tag is missing.
   */
  protected int orientation;
  protected int x;
  protected int y;

  protected Button mBtnCancel, mBtnOk;
  protected CropImageView cropImageView;

  protected Serializable mExtraSerializableData;

  @Override
  protected void initWindow() {
    setContentView(R.layout.activity_live_cover_crop);
    getWindow().setBackgroundDrawable(null);
  }

  @Override
  protected void initData() {
    // Extras use keys defined on LiveEditCoverActivity; missing extras give null, false and 1.
    mExtraSerializableData = getIntent().getSerializableExtra(
        LiveEditCoverActivity.EXTRA_SERIALIZABLE_DATA);
    isBg = getIntent().getBooleanExtra(LiveEditCoverActivity.EXTRA_IS_BG, false);
    x = getIntent().getIntExtra(LiveEditCoverActivity.EXTRA_X, 1);
    y = getIntent().getIntExtra(LiveEditCoverActivity.EXTRA_Y, 1);
    // computeSampleSize compares against these fields, so they must be set before
    // initCropImageView decodes the image.
    ScreenWidth = ScreenUtil.getWidth(this);
    ScreenHeight = ScreenUtil.getHeight(this);
  }

  @Override
  protected void initView() {
    initViews();
  }

  private void initViews() {
    initCropImageView();

    mBtnCancel = (Button) findViewById(R.id.mine_btn_edit_cancel);
    mBtnOk = (Button) findViewById(R.id.mine_btn_edit_ok);

    mBtnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AbstractCropActivity.this.finish();
      }
    });

    mBtnOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        storeAndUpdateBitmap();
      }
    });
  }

  /**
   * The dialog cannot be cancelled. UploadTask closes it only when the bitmap cannot be saved, so
   * updateFile or its callbacks must call dismissDialog.
   */
  protected void storeAndUpdateBitmap() {
    // The dialog is shown before the task starts, so it is on screen during the whole background
    // run.
    showUploadDialog();
    new UploadTask().execute();
  }

  protected void showUploadDialog() {
    // Each call builds a new dialog and replaces the reference, so dismissDialog closes only the
    // most recent one.
    uploadDialog = new Dialog(this);
    uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    uploadDialog.setContentView(R.layout.dialog_live_edit_cover_upload);
    TextView content = (TextView) uploadDialog.findViewById(R.id.dialog_content);
    content.setText("正在上传照片");
    uploadDialog.setCancelable(false);
    uploadDialog.setCanceledOnTouchOutside(false);
    uploadDialog.show();
  }

  /**
   * Does nothing when no dialog exists or it is already hidden, so it can be called more than
   * once.
   */
  protected void dismissDialog() {
    if (uploadDialog != null && uploadDialog.isShowing()) {
      uploadDialog.dismiss();
    }
  }

  /**
   * FileNotFound and IO failures are only logged and leave the screen open; any other exception
   * shows a parse-error toast and closes the activity.
   */
  @SuppressWarnings("deprecation")
  private void initCropImageView() {
    Uri uri = getIntent().getData();
    cropImageView = (CropImageView) findViewById(R.id.mine_crop_imageview);

    // 设置图片裁切的边线，以及比例。
    cropImageView.setGuidelines(0);
    cropImageView.setAspectRatio(getAspectRatioX(), getAspectRatioY());
    cropImageView.setFixedAspectRatio(true);

    String uriPath = null;

    try {
      // file: Uris carry the path directly. Other Uris are looked up through the DATA column of
      // the content resolver, and an empty cursor leaves uriPath null.
      if (uri.toString().startsWith("file")) {
        uriPath = uri.getPath();
      } else {
        final Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor.moveToNext()) {
          uriPath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
        }
        cursor.close();
      }

      //获取图片旋转角度信息
      ExifInterface exifInterface = new ExifInterface(uriPath);
      // The default of 1 means normal orientation, so a missing tag causes no rotation below.
      orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

      //根据屏幕高度计算最优放缩比例，避免OOM
      BitmapFactory.Options opts = new BitmapFactory.Options();
      // This first pass fills only outWidth and outHeight, without allocating pixels, so
      // computeSampleSize can use them.
      opts.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(uriPath, opts);
      DisplayUtil.ScreenSize size = DisplayUtil.getScreenSize(AbstractCropActivity.this);
      opts.inSampleSize = computeSampleSize(opts, size.width, size.height);
      opts.inDither = false;
      opts.inPurgeable = true;
      opts.inInputShareable = true;
      opts.inTempStorage = new byte[32 * 1024];
      // Turned back off so the second decode returns a real bitmap at the chosen sample size.
      opts.inJustDecodeBounds = false;

      mBitmap = BitmapFactory.decodeFile(uriPath, opts);
      if (mBitmap == null) {
        ToastUtil.makeText(AbstractCropActivity.this, R.string.picture_parse_error, Toast.LENGTH_LONG).show();
        finish();
      }
      cropImageView.setImageBitmap(mBitmap);

      //根据旋转角度信息旋转图片
      if (orientation == 6) {
        // EXIF values 6, 8 and 3 map to 90, 270 and 180 degree rotations; any other value leaves
        // the image as decoded.
        cropImageView.rotateImage(90);
      } else if (orientation == 8) {
        cropImageView.rotateImage(270);
      } else if (orientation == 3) {
        cropImageView.rotateImage(180);
      }
    } catch (FileNotFoundException e) {
      Logger.e(TAG, e);
    } catch (IOException e) {
      Logger.e(TAG, e);
    } catch (Exception e) {
      ToastUtil.makeText(AbstractCropActivity.this, R.string.picture_parse_error, Toast.LENGTH_LONG).show();
      finish();
    }
  }

  /**
   * Frees the drawing cache and recycles mBitmap whenever the activity closes, whether from Cancel
   * or a failed decode, and then clears the field.
   */
  @Override
  public void finish() {
    super.finish();
    cropImageView.destroyDrawingCache();
    if (mBitmap != null && !mBitmap.isRecycled()) {
      mBitmap.recycle();
      mBitmap = null;
    }
  }

  /**
   * 裁切比例X
   */
  public abstract int getAspectRatioX();

  /**
   * 裁切比例Y
   */
  public abstract int getAspectRatioY();

  /**
   * 上传临时存放在sd上的裁切后的图片
   *
   * @param tempFile 裁切后的图片路径
   */
  public abstract void updateFile(File tempFile);

  /**
   * 获取裁切后的图片
   *
   * @return Bitmap
   */
  public abstract Bitmap getCropBitmap();

  /**
   * Halves the target size until both sides are below the screen size, then returns the smaller of
   * the rounded width and height ratios. Example: on a 1080x1920 screen with a 1080x1920 target,
   * one halving gives 540x960; a 4000x3000 photo then gives ratios round(7.41)=7 and
   * round(3.13)=3, so 3 is returned. A photo within the target returns 1.
   */
  protected int computeSampleSize(BitmapFactory.Options options, int width, int height) {
    while (width >= ScreenWidth || height >= ScreenHeight) {
      // width and height are ints, so each halving truncates; for example, 135 becomes 67.
      width /= 2.0f;
      height /= 2.0f;
    }
    int inSampleSize = 1;
    int outWidth = options.outWidth;
    int outHeight = options.outHeight;
    if (outWidth > width || outHeight > height) {
      int widthRatio = Math.round((float) outWidth / width);
      int heightRatio = Math.round((float) outHeight / height);
      // Taking the smaller ratio shrinks the image less, so one side stays near or above the
      // target.
      inSampleSize = Math.min(widthRatio, heightRatio);
    }
    return inSampleSize;
  }

  protected void deleteTempFile() {
    FileUtils.deleteFileOrDictionary(getTempFile());
  }

  protected File getTempFile() {
    return mTempFile;
  }

  protected void errorToast() {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        ToastUtil.makeText(AbstractCropActivity.this, R.string.upload_fail, Toast.LENGTH_LONG).show();
      }
    });
  }

  protected void sucessToast() {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        ToastUtil.makeText(AbstractCropActivity.this, R.string.upload_success, Toast.LENGTH_LONG).show();
      }
    });
  }

  protected void errorBySave() {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        ToastUtil.makeText(AbstractCropActivity.this, R.string.picture_save_error, Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * Returns the written PNG, or null when the folder cannot be written or the write throws. The
   * bitmap is recycled once the stream closes, so callers must not reuse it.
   */
  private File saveBitmap(Bitmap bitmap) {
    File file = null;
    File dir = new File(DEFAULT_TEMP_PATH);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    if (!dir.canWrite()) {
      errorBySave();
      return file;
    }
    // The millisecond timestamp gives each save its own name, so the delete below matters only
    // when two saves fall in the same millisecond.
    String path = DEFAULT_TEMP_PATH + '/' + DEFAULT_TEMP_FILE_NAME + System.currentTimeMillis() + ".png";
    file = new File(path);
    mTempFile = file;
    if (file.exists()) {
      file.delete();
    }
    BufferedOutputStream bos = null;
    try {
      bos = new BufferedOutputStream(new FileOutputStream(file));
      // PNG is lossless, so the quality value of 80 does not change the output.
      bitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
      bos.flush();
    } catch (FileNotFoundException e) {
      Logger.e(TAG, e);
      file = null;
    } catch (IOException e) {
      Logger.e(TAG, e);
      file = null;
    } finally {
      if (bos != null) {
        try {
          bos.close();
          bitmap.recycle();
        } catch (IOException e) {
          Logger.e("saveBitmap: ", e);
        }
      }
    }
    return file;

  }

  /**
   * getCropBitmap and updateFile both run on this background thread, so subclass implementations
   * must post any UI work, for example through mHandler or the toast helpers.
   */
  class UploadTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
      Bitmap bitmap = getCropBitmap();
      File tempFile = saveBitmap(bitmap);
      if (tempFile != null && tempFile.exists()) {
        updateFile(tempFile);
      } else {
        // A null or missing file closes the dialog and gives the upload-failure toast. For an
        // unwritable directory, errorBySave has already queued its own toast, so two toasts appear.
        mHandler.post(new Runnable() {
          @Override
          public void run() {
            dismissDialog();
          }
        });
        errorToast();
      }
      return null;
    }
  }
}
