/*
 * Shows device images newest first in a grid so one can be picked for a card side. onCreate sets
 * the title from the ocr_type extra, builds the grid and its adapter, then starts a CursorLoader
 * over external images. onLoadFinished turns the cursor into paths of files that still exist and
 * hands them to the adapter. The cancel button ends the activity with RESULT_CANCELED, and cell
 * clicks go to the listener built with this activity.
 */
package com.tencent.authsdk.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.bumptech.glide.Glide;
import com.tencent.authsdk.adapter.AlbumAdapter;
import com.tencent.authsdk.util.ResourceUtil;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    /**
     * gridview
     */
    private GridView gridView;

    /**
     * 适配器
     */
    AlbumAdapter adapter;

    /**
     * 媒体信息
     */
    private static final String[] projection = new String[] {
            MediaStore.Images.Thumbnails._ID,
            MediaStore.Images.Thumbnails.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };

    private int selectedIndex = -1;

    /**
     * 相册条目响应
     */
    private View.OnClickListener itemClickListener = new AlbumItemClickListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of 0, which is also the default when the extra is absent, selects the front
        // title; any other value selects the back title. CameraActivity puts its current ocrSide
        // here.
        int ocrType = getIntent().getIntExtra("ocr_type", 0);
        setContentView(ResourceUtil.getResId(appContext, "layout", "sdk_activity_album"));
        if (ocrType == 0) {
            setTitleText(ResourceUtil.getResId(appContext, "string", "sdk_album_front_title"));
        } else {
            setTitleText(ResourceUtil.getResId(appContext, "string", "sdk_album_back_title"));
        }
        setBackLayoutVisible(true);
        setFuncButton(ResourceUtil.getResId(appContext, "string", "sdk_cancle_txt"), this);
        setFuncLayoutVisible(true);
        int bgColor = ResourceUtil.getResId(appContext, "color", "sdk_ocr_bg");
        getWindow().setBackgroundDrawableResource(bgColor);
        initGrid();
        // Must come after initGrid, because the loader callbacks use adapter, which is
        // created there.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onClick(View view) {
        // funcButton was set up in onCreate as the cancel button, so this is the only view handled
        // here.
        if (view == funcButton) {//取消操作
            setResult(Activity.RESULT_CANCELED);
            AlbumActivity.this.finish();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Queries all external images with no selection filter, ordered by DATE_ADDED descending
        // so the newest image comes first in the grid.
        return new CursorLoader(this,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showCursor(loader, (Cursor) data);
    }

    public void showCursor(Loader loader, Cursor cursor) {
        ArrayList paths = loadImagePaths(cursor);
        adapter.setItems(paths);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // setItems ignores null, so the grid keeps showing the last loaded paths.
        adapter.setItems(null);
    }

    /**
     * Reads the DATA path column of every row in cursor order and keeps a path only if its file
     * exists on disk, so media entries for deleted files are dropped.
     */
    private ArrayList loadImagePaths(Cursor cursor) {
        ArrayList paths = new ArrayList();
        // A null or empty cursor gives an empty list, which still clears the grid through
        // setItems.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                File file = new File(imgPath);
                if (file.exists()) {
                    paths.add(imgPath);
                }
            } while (cursor.moveToNext());
        }
        return paths;
    }

    private void initGrid() {
        gridView = findViewById(ResourceUtil.getResId(appContext, "id", "sdk_activity_album_grid"));
        // The adapter receives itemClickListener, so cell clicks are handled by that listener
        // rather than by the GridView itself.
        adapter = new AlbumAdapter(this, itemClickListener);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops Glide's in-memory cache when the album screen is destroyed.
        Glide
                .get(this).clearMemory();
    }

}
