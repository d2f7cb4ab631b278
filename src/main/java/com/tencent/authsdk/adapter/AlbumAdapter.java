/*
 * Supplies a grid or list with image cells, each item being a photo path string that Glide loads
 * into a square, center-cropped image. setItems replaces the adapter's own list with a copy of the
 * given one and refreshes the view. getView builds a cell only when no recycled view is offered:
 * it sizes the image, attaches the shared click listener and stores a ViewHolder as the view's
 * tag. Every bind then loads the path and records the current position on that holder.
 */
package com.tencent.authsdk.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.authsdk.util.DensityUtil;
import com.tencent.authsdk.util.ResourceUtil;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {
  /**
   * Kept as a separate list, so later changes to the list passed to setItems do not reach the
   * adapter.
   */
  private ArrayList items = new ArrayList();

  private int selectedIndex = -1;

  private Context context;

  private View.OnClickListener clickListener;

  public AlbumAdapter(Context context, View.OnClickListener listener) {
    this.context = context;
    clickListener = listener;
  }

  public void setItems(ArrayList items) {
    // A null argument is ignored and the current items stay shown.
    if (items != null) {
      this.items.clear();
      this.items.addAll(items);
      notifyDataSetChanged();
    }
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (convertView == null) {
      // Inflating with a null parent means the layout's root params are not applied, so only the
      // image's params are set below.
      view = LayoutInflater.from(context).inflate(ResourceUtil.getResId(context, "layout", "sdk_item_view_album"), null);
      ViewHolder holder = new ViewHolder();
      holder.image = view.findViewById(ResourceUtil.getResId(context, "id", "sdk_album_item_image"));
      // Square cell: a third of the screen width in dp, less 4 dp
      Point point = DensityUtil.getScreenSize(context);
      int width = DensityUtil.pxToDp(context, point.x);
      // Example with a 360 dp wide screen: (360 - 4) / 3 = 118 dp after integer division, which is
      // converted back to pixels for both sides.
      width -= 4;
      width /= 3;
      width = DensityUtil.dpToPx(context, width);
      ViewGroup.LayoutParams params = holder.image.getLayoutParams();
      params.height = width;
      params.width = width;
      // Set once at creation; a recycled view keeps the same listener.
      view.setOnClickListener(clickListener);
      view.setTag(holder);
    }
    ViewHolder viewHolder = (ViewHolder) view.getTag();
    // Load the album image into the holder
    if (items != null && items.size() > 0) {
      String photo = (String) items.get(position);
      Glide.with(context).load(photo)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .centerCrop()
        .into(viewHolder.image);
    }
    // Updated on every bind, not only at creation, because a recycled view can show a different
    // position each time.
    viewHolder.position = position;
    return view;
  }
}
