/*
 * Lets the user pick or shoot a picture and hands it to a crop screen whose class name arrives in
 * the launching intent. Unless direct capture is requested, a worker thread scans the device image
 * store into a map of folder path to image list. It then posts to a main-thread handler, which
 * attaches the chosen folder's adapter to the grid. Grid position 0 always opens the camera, and
 * any other position builds a content URI for the crop screen. The crop result returns through
 * onActivityResult with the x or y value and the background flag added, then goes back to the
 * caller.
 */
package com.netease.prpr.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvevio.uicommon.view.ActivityTitleBar;
import com.netease.prpr.R;
import com.netease.prpr.adapter.CoverImageAdapter;
import com.netease.prpr.adapter.LiveEditCoverCategoriesAdapter;
import com.netease.prpr.data.bean.Image;
import com.netease.prpr.utils.Constant;
import com.netease.prpr.utils.DisplayUtil;
import com.netease.prpr.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class LiveEditCoverActivity extends Activity {

    /**
     * Intent extra keys. The first names the crop activity class to load by name; the second skips
     * the grid and opens the camera at once.
     */
    public static final String EDIT_COVER_CROP_ACTIVITY = "edit_cover_crop_activity";
    public static final String IS_DIRECTED_CAPTURE = "is_directed_capture";

    /**
     * The handler's message codes and the request codes are separate number spaces, so
     * REFRESH_CONTENT and REQUEST_COVER can both be 0.
     */
    private static final int TOAST_USER_PROMISS = 2;
    private static final int REFRESH_CONTENT = 0;
    public static final int REQUEST_COVER = 0;
    public static final int REQUEST_TAKE_PHOTO = 1;

    public static final String EXTRA_X = "extra_x";
    public static final String EXTRA_Y = "extra_y";
    public static final String EXTRA_IS_BG = "extra_is_bg";
    public static final String EXTRA_SERIALIZABLE_DATA = "extra_serializable_data";

    private CoverImageAdapter contentAdapter;
    private GridView mGvContent;
    private ActivityTitleBar mActivityTitleBar;

    private String currentCategory;

    /**
     * The three arrays are parallel and share one index, which is also the row position in the
     * folder dialog. initData fills them on the worker thread, and they stay null when no images
     * are found.
     */
    private String[] categories;

    private int[] categoriesTotalPhoto;
    private String[] categoriesTitle;

    private Dialog dialog;
    private boolean isBg;
    /**
     * Both come from the launching intent, default to 1, and are passed on to the crop screen.
     */
    private int x, y;

    /**
     * Maps each parent folder path to its images. Index 0 of every list is a placeholder entry, so
     * grid positions and list indexes line up. The worker thread writes the map, and main-thread
     * click handlers read it.
     */
    private final HashMap<String, ArrayList<Image>> mediaSet = new HashMap<>();
    /**
     * Static, so one value is shared by all instances of this activity in the process.
     */
    private static Uri photoUri;

    // 当传入的intent参数IS_DIRECTED_CAPTURE为true时，直接转到拍照页面
    private boolean mIsDirectedCapture = false;

    private String mCoverCropActivityName;
    private Serializable mExtraSerializableData;

    /**
     * Built on the main thread while the activity is constructed, so posts from the worker thread
     * run their adapter updates there.
     */
    private final Handler uiHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_CONTENT:
                    if (contentAdapter != null) {
                        mGvContent.setAdapter(contentAdapter);
                        contentAdapter.notifyDataSetChanged();
                    }
                    break;
                case TOAST_USER_PROMISS:
                    Toast.makeText(LiveEditCoverActivity.this, "SecurityException:权限被禁止", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        isBg = intent.getBooleanExtra(EXTRA_IS_BG, false);
        // When the extras are absent, both values default to 1.
        x = intent.getIntExtra(EXTRA_X, 1);
        y = intent.getIntExtra(EXTRA_Y, 1);
        setContentView(R.layout.activity_live_edit_cover);

        mIsDirectedCapture = getIntent().getBooleanExtra(IS_DIRECTED_CAPTURE, false);
        mCoverCropActivityName = getIntent().getStringExtra(EDIT_COVER_CROP_ACTIVITY);
        mExtraSerializableData = getIntent().getSerializableExtra(EXTRA_SERIALIZABLE_DATA);

        // In direct-capture mode the views and the media scan are never set up; onActivityResult
        // closes the activity if the camera is cancelled.
        if (mIsDirectedCapture) {
            takePhoto(); // 跳转拍照
        } else
        {
            initImageLoader();
            initViews();
            Thread dataThread = new Thread(new DataRunnable());
            dataThread.start();
        }

    }

    private void initImageLoader() {
    }

    class DataRunnable implements Runnable {
        public void run() {
            initData();
        }
    }

    /**
     * Runs on the worker thread started in onCreate.
     */
    private void initData() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        String[] mProjection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA
        };
        // 选取图片
        String mSelection = "";
        initMediaSet(mImageUri, mContentResolver, mProjection, mSelection);
        // With no images at all, the grid still gets a single placeholder, so the camera can still
        // be opened. Because the map stays empty, the title-bar click reports that there is no
        // album.
        if (mediaSet.size() <= 0) {
            ArrayList<Image> images = new ArrayList<Image>();
            Image image = new Image();
            image.setId(0);
            image.setName("photo");
            image.setPath("photo");
            image.setUri(null);
            images.add(image);
            contentAdapter = new CoverImageAdapter(this, images);
            uiHandler.sendEmptyMessage(REFRESH_CONTENT);
            return;
        }

        // This removal comes after the emptiness check. If that folder was the only one, the map
        // ends up empty and initFirstCategory sets no adapter.
        if (mediaSet.containsKey(Constant.DEFAULT_TEMP_PATH)) {
            mediaSet.remove(Constant.DEFAULT_TEMP_PATH);
        }

        Iterator<String> categoriesIterator = mediaSet.keySet().iterator();
        categories = new String[mediaSet.size()];
        categoriesTotalPhoto = new int[mediaSet.size()];
        categoriesTitle = new String[mediaSet.size()];
        int i = 0;
        while (categoriesIterator.hasNext()) {
            categories[i] = categoriesIterator.next();
            // Shows only the last path segment: "/sdcard/DCIM/Camera" becomes "Camera". The count
            // includes the placeholder, so a folder holding 3 images gives 4.
            categoriesTitle[i] = categories[i].substring(categories[i].lastIndexOf("/") + 1);
            categoriesTotalPhoto[i] = mediaSet.get(categories[i]).size();
            i++;
        }

        // 显示默认图片文件夹
        initFirstCategory();

    }

    /**
     * Prefers DCIM/Camera, then DCIM. Otherwise it takes whichever key the HashMap iterated first,
     * which has no fixed order.
     */
    private void initFirstCategory() {
        if (mediaSet.size() > 0) {
            String DCIMPath = Environment.getExternalStorageDirectory() + "/DCIM";
            String CameraPath = DCIMPath + "/Camera";
            if (mediaSet.containsKey(CameraPath)) {
                setImages(CameraPath);
            } else if (mediaSet.containsKey(DCIMPath)) {
                setImages(DCIMPath);
            } else {
                setImages(categories[0]);
            }
        }
    }

    /**
     * A SecurityException from the query leaves the cursor null; the scan is skipped and a toast
     * is posted through the handler.
     */
    private void initMediaSet(Uri mImageUri, ContentResolver mContentResolver, String[] mProjection, String mSelection) {
        Cursor mCursor = null;
        try {
            mCursor = mContentResolver.query(mImageUri, mProjection, mSelection, null, null);
        } catch (SecurityException exception) {
            uiHandler.sendEmptyMessage(TOAST_USER_PROMISS);
        }

        try {
            if (null != mCursor) {
                while (mCursor.moveToNext()) {
                    String mPath = mCursor.getString(mCursor.getColumnIndex(mProjection[2]));
                    // A null path stops the whole scan, not just this row.
                    if (null == mPath) {
                        break;
                    }
                    // Parent folder of the file: "/sdcard/DCIM/Camera/a.jpg" gives
                    // "/sdcard/DCIM/Camera". A path without a slash gives substring(0, -1), which
                    // throws and lands in the catch below.
                    String mParentName = mPath.substring(0, mPath.lastIndexOf("/"));

                    // The first image seen in a folder creates its list with the id-0 "photo"
                    // placeholder in front.
                    if (!mediaSet.containsKey(mParentName)) {
                        mediaSet.put(mParentName, new ArrayList<Image>());
                        Image image = new Image();
                        image.setId(0);
                        image.setName("photo");
                        image.setPath("photo");
                        image.setUri(null);
                        mediaSet.get(mParentName).add(image);
                    }
                    Image image = new Image();
                    image.setId(mCursor.getInt(mCursor.getColumnIndex(mProjection[0])));
                    image.setName(mCursor.getString(mCursor.getColumnIndex(mProjection[1])));
                    image.setPath(mCursor.getString(mCursor.getColumnIndex(mProjection[2])));
                    mediaSet.get(mParentName).add(image);

                }
                mCursor.close();
            }
        } catch (StringIndexOutOfBoundsException e) {
            ToastUtil.makeText(this, "StringIndexOutOfBoundsException:路径出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called from the worker thread at start-up and from the dialog on the main thread. Either
     * way, the grid is updated only through the handler message.
     */
    protected void setImages(CharSequence text) {
        currentCategory = (String) text;
        contentAdapter = new CoverImageAdapter(this, mediaSet.get(text));
        uiHandler.sendEmptyMessage(REFRESH_CONTENT);
    }

    private void initViews() {
        mGvContent = (GridView) findViewById(R.id.mine_edit_avatar_gv_content);
        mActivityTitleBar = (ActivityTitleBar) findViewById(R.id.title_bar);
        mActivityTitleBar.setTitle("相册", R.drawable.mine_avatar_album_background, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The grid gets its adapter only once the worker thread has filled the map and
                // the arrays, so until then the folders are not read.
                if (mGvContent.getAdapter() == null || mediaSet.size() == 0) {
                    ToastUtil.makeText(LiveEditCoverActivity.this, "没有相册", Toast.LENGTH_SHORT).show();
                } else {
                    createCategoriesDialog();
                }
            }
        });

        mGvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the placeholder, so it starts the camera instead of opening a
                // stored image.
                if (position == 0) {
                    takePhoto();
                } else {
                    cropPhoto(position);
                }
            }


        });
    }

    private void cropPhoto(int position) {
        mediaSet.get(currentCategory).get(position).getPath();
        // Builds the image's content URI from its store id: id 42 gives the external images URI
        // followed by "/42".
        Uri mImageUri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + mediaSet.get(currentCategory).get(position).getId());
        startCropActivity(mImageUri);
    }

    private void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The name is the capture time to the second, so two shots in the same second get the same
        // name.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        String filename = timeStampFormat.format(new Date());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, filename);
        File saveFilePath = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
        if (!saveFilePath.exists()) {
            saveFilePath.mkdirs();
        }
        File saveFile = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera", filename);
        // Kept in the static field because a camera app given EXTRA_OUTPUT may return no data URI;
        // onActivityResult falls back to it.
        photoUri = Uri.fromFile(saveFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    protected void createCategoriesDialog() {
        dialog = new Dialog(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.live_cover_popup_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.mine_album_lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the popup before switching folders; the row position indexes the
                // categories array directly.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                setImages(categories[position]);
            }

        });

        listView.setAdapter(new LiveEditCoverCategoriesAdapter(this, categoriesTitle, categoriesTotalPhoto));
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Pinned to the top-left with no background and no dimming, so it reads as a drop-down
        // under the title bar.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.TOP);
        dialogWindow.setBackgroundDrawable(null);
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        lp.x = 0; // 新位置X坐标
        // Offset by the title bar height so the popup opens just below it; size is 250 by 300 dp.
        lp.y = getResources().getDimensionPixelSize(R.dimen.activity_title_bar_heigh); // 新位置Y坐标
        lp.width = DisplayUtil.dip2px(this, 250); // 宽度
        lp.height = DisplayUtil.dip2px(this, 300); // 高度

        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult() called with: " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Prefers a URI the camera returns; otherwise uses the file URI set in takePhoto.
                case REQUEST_TAKE_PHOTO:
                    Uri uri = photoUri;
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                    }
                    startCropActivity(uri);
                    break;
                case REQUEST_COVER:
                    // Adds x for a background and y otherwise, then sends the crop result back to
                    // this activity's caller.
                    if (isBg) {
                        data.putExtra(EXTRA_X, x);
                    } else {
                        data.putExtra(EXTRA_Y, y);
                    }
                    data.putExtra(EXTRA_IS_BG, isBg);
                    setResult(RESULT_OK, data);
                    this.finish();
                    break;
                default:
                    break;
            }
        } else {
            // On a cancelled result, direct-capture mode has no grid to return to, so the activity
            // closes.
            if (mIsDirectedCapture) {
                this.finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void startCropActivity(Uri uri) {
        try {
            Intent intent = new Intent();
            intent.setData(uri);
            // instanceof is false for null, so the extra is forwarded only when the caller
            // supplied one.
            if (mExtraSerializableData instanceof Serializable) {
                intent.putExtra(EXTRA_SERIALIZABLE_DATA, mExtraSerializableData);
            }
            // Loads the crop screen by the class name from the intent; if that class is not found,
            // the trace is printed and nothing starts.
            intent.setClass(LiveEditCoverActivity.this, Class.forName(mCoverCropActivityName));
            intent.putExtra(EXTRA_IS_BG, isBg);
            intent.putExtra(EXTRA_X, x);
            intent.putExtra(EXTRA_Y, y);
            startActivityForResult(intent, REQUEST_COVER);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
