/*
 * Returns the tapped album entry to the caller as a "url" extra with RESULT_OK, then closes the
 * album screen.
 */
package com.tencent.authsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.authsdk.adapter.ViewHolder;

class AlbumItemClickListener implements View.OnClickListener {

    private final AlbumActivity activity;

    AlbumItemClickListener(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only row views are handled, because they carry a ViewHolder tag. Clicks on any other
        // view type are ignored.
        if (v instanceof RelativeLayout) {
            ViewHolder viewHolder = (ViewHolder) v.getTag();
            // The adapter item at the row's position must be a String, or this cast fails.
            String value = (String) activity.adapter.getItem(viewHolder.position);
            activity.setResult(Activity.RESULT_OK, new Intent()
                    .putExtra("url", value));
            activity.finish();
        }
    }
}
