/*
 * Base for the app's activities: onCreate inflates the subclass layout, binds its views, registers
 * the activity with the shared task manager and then calls initialize. RxJava subscriptions
 * gathered through addSubscribe are cleared in onDestroy, which also unregisters the activity.
 * Every touch-down passes through a static 400 ms guard shared by all activities, and the action
 * bar home button finishes the activity.
 */
package com.dradador.jxpolice.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.dradador.jxpolice.util.AppActivityTaskManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 功能：activity基类封装
 */
public abstract class BaseActivity extends SupportActivity {

    /**
     * activity全局窗体
     */
    protected Activity mContext;

    /**
     * Uptime in ms of the last accepted touch-down; it is static, so a tap in one activity also
     * blocks a fast tap in another.
     */
    private static long lastClickTime = 0L;
    /**
     * Created lazily by addSubscribe, so it stays null if nothing is ever subscribed.
     */
    protected CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置视图
        setContentView(this.getLayout());
        // Assigned before initialize runs so subclasses can use it there; ButterKnife.bind below
        // needs the content view already set.
        mContext = this;

        //注解绑定UI适配器
        ButterKnife.bind(this);

        //添加activity到堆栈
        AppActivityTaskManager.getInstance().addActivity(this);

        // Runs before initialize, so a subclass can still set its own title there.
        setTitle("");//set default title is empty
        //初始化主体方法
        initialize();
    }

    /**
     * 加入RXJava处理队列
     * @param disposable
     */
    protected void addSubscribe(Disposable disposable) {
        if (this.mCompositeDisposable == null) {
            this.mCompositeDisposable = new CompositeDisposable();
        }

        this.mCompositeDisposable.add(disposable);
    }

    protected void unSubscribe() {
        if (this.mCompositeDisposable != null) {
            // clear disposes every held subscription but, unlike dispose, leaves the container
            // usable for later addSubscribe calls.
            this.mCompositeDisposable.clear();
        }
    }

    private void doCheckPermission() {
        /**
         * 敏感权限检查和获取
         */
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single Boolean that is true only when both storage permissions are
        // granted.
        rxPermissions.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // The result goes to whatever listener the subclass assigned to
                        // permissionResult.
                        permissionResult.result(granted);
                    }
                });
    }

    //设置视图layout 子类实现
    protected abstract int getLayout();

    //UI主体方法
    protected abstract void initialize();

    protected PermissionResult permissionResult;

    /**
     * 权限检查接口
     */
    public interface PermissionResult {
        void result(Boolean granted);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here stops pending streams from delivering results to a destroyed activity.
        unSubscribe();
        //从堆栈移除当前activity
        AppActivityTaskManager.getInstance().removeActivity(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up/home button closes this activity rather than navigating to a parent.
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 重写dispatchTouchEvent, 拦截快速双击的触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is tested, so each gesture is checked once, at its start.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { //这里只针对down事件拦截掉
            if (checkDoubleClick()) //fast doube click,intercept the touch event
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public static boolean checkDoubleClick() {
        long currentTime = SystemClock.uptimeMillis();
        // Example: with a down accepted at 1000 ms, a down at 1300 gives 1000 >= 900, so it is
        // rejected and lastClickTime stays 1000. A down at 1450 gives 1000 >= 1050, which is
        // false, so it is accepted and becomes the new lastClickTime.
        if (lastClickTime >= currentTime - 400L) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    /**
     * 隐藏软件盘
     */
    protected void forceHideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (mContext.getCurrentFocus() != null && mContext.getCurrentFocus().getWindowToken() != null && inputManager != null) {
            // The focused view's window token is required here, which is why both the focus and
            // its token are null-checked first.
            inputManager.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), 0);
        }
    }

}
