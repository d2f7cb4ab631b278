package com.dradador.jxpolice.base;

import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.dradador.jxpolice.util.LogUtil;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.IOException;

/**
 * 接口订阅基类: 可选的加载框在请求期间显示, 出错时提示
 */
public abstract class BaseSubscriber<T> extends DisposableSubscriber<T> {
    protected Context mContext;
    private Dialog loading;

    public BaseSubscriber(Context context, Dialog loading) {
        this.mContext = context;
        this.loading = loading;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (loading != null) {
            loading.show();
        }
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        LogUtil.d("request failed: " + e);
        Toast.makeText(mContext, e instanceof IOException ? "网络连接失败，请稍后重试" : "请求失败，请稍后重试",
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    private void dismiss() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
