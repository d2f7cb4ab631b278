/*
 * Shows a bottom-anchored dialog listing four share targets in a single grid row, passes the
 * chosen one to ShareUtils.SharedByShareSDK, then closes. The five share settings arrive through
 * the second constructor. onSaveInstanceState writes them to the saved bundle and onCreate reads
 * them back, so they survive recreation through the no-arg constructor. onCreateView fills
 * shareBeanList and attaches ShareAdapter, which reads that same list for both its count and its
 * rows. onStart resizes and repositions the dialog window.
 */
package com.dradador.jxpolice.ui.person;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.bean.ShareBean;
import com.dradador.jxpolice.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends DialogFragment {

    /**
     * Shared between the fragment and the inner adapter, and holds the targets for the current
     * view only.
     */
    private List<ShareBean> shareBeanList = new ArrayList<>();
    private ShareAdapter shareAdapter;
    private RecyclerView recyclerView;
    private ImageView imageView;
    /**
     * These three are passed unchanged to the share call in every case except a non-news share
     * with the QR code shown.
     */
    private String title, text, url;
    /**
     * showQRcode decides both whether img_qrcode is visible and which kind of share is sent; when
     * isNews is true, it takes over the share choice.
     */
    private boolean showQRcode, isNews;

    /**
     * The platform recreates fragments through this no-arg constructor; onCreate then restores the
     * arguments saved by onSaveInstanceState.
     */
    public ShareFragment() {
    }

    /**
     * Stores the settings only in fields, so they come back after recreation only because
     * onSaveInstanceState writes them out.
     */
    public ShareFragment(boolean showQRcode, String url, String title, String text, boolean isNews) {
        this.showQRcode = showQRcode;
        this.url = url;
        this.title = title;
        this.text = text;
        this.isNews = isNews;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means this is a first creation, and the fields set by the constructor are
        // left as they are.
        if (savedInstanceState != null) {
            showQRcode = savedInstanceState.getBoolean("showQRcode");
            url = savedInstanceState.getString("url");
            title = savedInstanceState.getString("title");
            text = savedInstanceState.getString("text");
            isNews = savedInstanceState.getBoolean("isNews");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("showQRcode", showQRcode);
        outState.putString("url", url);
        outState.putString("title", title);
        outState.putString("text", text);
        outState.putBoolean("isNews", isNews);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removes the dialog title. requestWindowFeature has to come before the dialog sets its
        // content, which DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's layout params from the XML are not applied;
        // onStart sizes the window instead.
        View view = inflater.inflate(R.layout.fragment_share, null);
        // A tap on any part of the root that does not handle its own clicks closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.recyclerview_share);
        imageView = view.findViewById(R.id.img_qrcode);
        if (showQRcode) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The list is filled on every onCreateView. onDestroyView empties it, so reopening the
        // dialog does not add the same four items again.
        shareBeanList.add(new ShareBean(R.drawable.ssdk_oks_classic_qq, "QQ", QQ.NAME));
        shareBeanList.add(new ShareBean(R.drawable.ssdk_oks_classic_wechat, "微信好友", Wechat.NAME));
        shareBeanList.add(new ShareBean(R.drawable.ssdk_oks_classic_qzone, "QQ空间", QZone.NAME));
        shareBeanList.add(new ShareBean(R.drawable.ssdk_oks_classic_wechatmoments, "微信朋友圈", WechatMoments.NAME));

        shareAdapter=new ShareAdapter();
        // A span count of 4 matches the four targets, so they sit in one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The RecyclerView comes from a freshly inflated view each time, so this decoration is not
        // stacked across reopenings.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(shareAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bottom gravity, full width and a transparent window background let the inflated layout's
        // own drawing show as a strip along the bottom of the screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied with the view it filled, not on stop: a dialog that comes back from the
        // background keeps its view and its list.
        shareBeanList.clear();
    }

    class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareHolder> {
        @NonNull
        @Override
        public ShareHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShareHolder(LayoutInflater.from(getActivity()).inflate(R.layout.item_share, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShareHolder holder, int position) {
            // position indexes shareBeanList directly, so the list order sets the grid order: QQ,
            // 微信好友, QQ空间, 微信朋友圈.
            ShareBean shareBean = shareBeanList.get(position);
            holder.imageView.setBackgroundResource(shareBean.getImgRes());
            holder.textView.setText(shareBean.getName());
            // A new listener is set on each bind, replacing the one from the row's previous
            // position when the holder is recycled.
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There are three cases. A news share always sends true with url, title and
                    // text, and a non-news share without the QR code does the same. A non-news
                    // share with the QR code sends false and empty strings: for example,
                    // isNews=false and showQRcode=true sends false, "", "", "".
                    if (!isNews) {
                        if (showQRcode) {
                            ShareUtils.SharedByShareSDK(getActivity(), shareBean.getPlatformName(), false, "", "", "");
                        } else {
                            ShareUtils.SharedByShareSDK(getActivity(), shareBean.getPlatformName(), true, url, title, text);
                        }
                    } else {
                        ShareUtils.SharedByShareSDK(getActivity(), shareBean.getPlatformName(), true, url, title, text);
                    }
                    // The dialog closes right after the share call returns, whatever that call
                    // did.
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list directly, so it drops to zero after onDestroyView.
            return shareBeanList.size();
        }

        /**
         * Looks up the three views once per holder, so binding only sets data. The click is
         * attached to item, the ll_share container, rather than to the icon or the label.
         */
        public class ShareHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private TextView textView;
            private LinearLayout item;

            public ShareHolder(@NonNull View itemView) {
                super(itemView);
                item = itemView.findViewById(R.id.ll_share);
                imageView = itemView.findViewById(R.id.img_share);
                textView = itemView.findViewById(R.id.tv_share);
            }
        }
    }
}
