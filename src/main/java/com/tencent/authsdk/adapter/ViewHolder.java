/*
 * Plain holder pairing an ImageView with an int position; it has no behaviour.
 */
package com.tencent.authsdk.adapter;

import android.widget.ImageView;

public class ViewHolder {

    public ImageView image;
    public int position;

}
