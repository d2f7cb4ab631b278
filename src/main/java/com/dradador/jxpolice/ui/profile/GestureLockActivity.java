/*
 * Shows the gesture-lock settings screen for the current user. A switch displays and saves whether
 * the lock is on, and two rows open GestureLockSettingActivity. initialize reads the user guid
 * once, and every listener captures that value, so all writes go under the user who was logged in
 * when the screen opened. The edit row passes cmd "edit" and the forget row passes "forget"; the
 * setting screen branches on that extra.
 */
package com.dradador.jxpolice.ui.profile;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.base.BaseActivity;
import com.dradador.jxpolice.prefs.SharePrefManager;

/**
 * 手势锁界面
 */
public class GestureLockActivity extends BaseActivity {

    @BindView(R.id.switch_gesture)
    Switch switchGesture;
    @BindView(R.id.layout_gesture_edit)
    LinearLayout layoutGestureEdit;
    @BindView(R.id.layout_gesture_forget)
    LinearLayout layoutGestureForget;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.v_back)
    View vBack;

    @Override
    protected int getLayout() {
        return R.layout.activity_gesturelock;
    }

    @Override
    protected void initialize() {
        setSupportActionBar(toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Declared final so the anonymous listeners below can capture it.
        final String userGuid = SharePrefManager.getUserGuid();
        boolean gestureOpen = SharePrefManager.getGestureOpen(userGuid);
        // The checked state is restored before the change listener is attached at 57, so loading
        // the saved value does not trigger a write back to preferences.
        switchGesture.setChecked(gestureOpen);
        title.setText("手势密码");
        vBack.setVisibility(View.VISIBLE);
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        switchGesture.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved immediately. Turning it on here does not check that a
                // pattern has been stored.
                SharePrefManager.setGestureOpen(userGuid, isChecked);
            }
        });

        layoutGestureEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GestureLockActivity.this, GestureLockSettingActivity.class);
                // The "cmd" key and its values must match the strings GestureLockSettingActivity
                // compares in initialize and onGestureEvent.
                intent.putExtra("cmd", "edit");
                startActivity(intent);
            }
        });

        layoutGestureForget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GestureLockActivity.this, GestureLockSettingActivity.class);
                intent.putExtra("cmd", "forget");
                startActivity(intent);
            }
        });
    }
}
