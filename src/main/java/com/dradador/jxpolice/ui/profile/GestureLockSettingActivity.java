/*
 * Draws, checks or resets a gesture pattern depending on the "cmd" extra, with
 * GestureLockViewGroup reporting touches back through a listener. "add" starts directly in EDIT.
 * "edit" loads the saved pattern as the answer, verifies it first, and switches to EDIT on a
 * match. "verify" only checks and returns RESULT_OK. "forget" first sends the user to
 * CheckActivity and enters EDIT when that returns OK. In EDIT, onChooseWay runs a two-draw state
 * machine in editStatus, keeping the first draw in firstDrawing, and a matching second draw saves
 * the pattern and turns the lock on.
 */
package com.dradador.jxpolice.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.base.BaseActivity;
import com.dradador.jxpolice.prefs.SharePrefManager;
import com.dradador.jxpolice.ui.person.CheckActivity;
import com.dradador.jxpolice.widget.gesture.DotViewGroup;
import com.dradador.jxpolice.widget.gesture.GestureEditEnum;
import com.dradador.jxpolice.widget.gesture.GestureEnum;
import com.dradador.jxpolice.widget.gesture.GestureLockViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码设置界面
 */
public class GestureLockSettingActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView title;
    @BindView(R.id.gesture_edit_lockView)
    GestureLockViewGroup gesture_edit_lockView;
    @BindView(R.id.dotView)
    DotViewGroup dotViewGroup;
    @BindView(R.id.gesture_edit_tip)
    TextView gesture_edit_tip;
    @BindView(R.id.v_back)
    View vBack;

    /**
     * Holds the first accepted draw. Later draws are compared against it, and it is what gets
     * saved on a match.
     */
    List<Integer> firstDrawing = new ArrayList<>();

    /**
     * Moves from EDIT_INIT to EDIT_FIRST, then to EDIT_MATCH or EDIT_NOT_MATCH. It never returns
     * to EDIT_INIT here, so after a mismatch the next draw is compared with the same first drawing
     * again.
     */
    GestureEditEnum editStatus = GestureEditEnum.EDIT_INIT;

    @Override
    protected int getLayout() {
        return R.layout.activity_gesturelock_setting;
    }

    @Override
    protected void initialize() {
        setSupportActionBar(toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        String loginVerify = getIntent().getStringExtra("loginVerify");
        // When "loginVerify" is "yes", the back control is hidden, so the user cannot dismiss the
        // screen this way.
        if ("yes".equals(loginVerify)) {
            vBack.setVisibility(View.GONE);
        } else {
            vBack.setVisibility(View.VISIBLE);
        }
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        String cmd = getIntent().getStringExtra("cmd");
        title.setText("手势密码");
        if ("add".equals(cmd)) {
            gesture_edit_lockView.setGestureType(GestureEnum.EDIT);
        } else if ("edit".equals(cmd)) {
            String userGuid = SharePrefManager.getUserGuid();
            if (TextUtils.isEmpty(userGuid)) {
                Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
                // The caller receives result code 9898 instead of RESULT_CANCELED when no user is
                // logged in.
                GestureLockSettingActivity.this.setResult(9898);
                finish();
            } else {
                List<Integer> savedGesture = SharePrefManager.getGesture(userGuid);
                // With no stored pattern there is nothing to verify, so the screen skips straight
                // to drawing a new one.
                if (savedGesture == null || savedGesture.size() == 0) {
                    Toast.makeText(this, "请设置手势", Toast.LENGTH_SHORT).show();
                    gesture_edit_lockView.setGestureType(GestureEnum.EDIT);
                } else {
                    // Unboxes the stored List into the int[] that setAnswer takes, keeping the
                    // order; for example [0, 3, 6, 7] becomes {0, 3, 6, 7}.
                    int[] correct = new int[savedGesture.size()];
                    for (int i = 0; i < savedGesture.size(); i++) {
                        correct[i] = savedGesture.get(i).intValue();
                    }
                    gesture_edit_lockView.setAnswer(correct);
                    gesture_edit_lockView.setGestureType(GestureEnum.VERIFY);
                }
            }

        } else if ("verify".equals(cmd)) {// 校验
            String userGuid = SharePrefManager.getUserGuid();
            List<Integer> savedGesture = SharePrefManager.getGesture(userGuid);
            int[] correct = new int[savedGesture.size()];
            for (int i = 0; i < savedGesture.size(); i++) {
                correct[i] = savedGesture.get(i).intValue();
            }
            gesture_edit_lockView.setAnswer(correct);
            gesture_edit_lockView.setGestureType(GestureEnum.VERIFY);
        } else if ("forget".equals(cmd)) {
            Intent intent = new Intent(mContext, CheckActivity.class);
            intent.putExtra("neadSkip", "1");
            // Request code 10086 is what onActivityResult checks to recognise the CheckActivity
            // result.
            startActivityForResult(intent, 10086);
        }

        gesture_edit_lockView.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {

            @Override
            public void onGestureEvent(boolean matched) {
                if (!matched) {
                    Animation shake = AnimationUtils.loadAnimation(GestureLockSettingActivity.this, R.anim.shake);
                    gesture_edit_tip.setVisibility(View.VISIBLE);
                    gesture_edit_tip.startAnimation(shake);
                } else {
                    gesture_edit_tip.setVisibility(View.INVISIBLE);
                    String cmd = getIntent().getStringExtra("cmd");
                    if ("edit".equals(cmd)) {
                        Toast.makeText(GestureLockSettingActivity.this, "校验成功", Toast.LENGTH_SHORT).show();
                        gesture_edit_tip.setVisibility(View.VISIBLE);
                        gesture_edit_tip.setTextColor(Color.parseColor("#108EE9"));
                        gesture_edit_tip.setText("请绘制新密码");
                        // Once verified, the lock view switches to EDIT, so the next draws arrive
                        // through onChooseWay.
                        gesture_edit_lockView.setGestureType(GestureEnum.EDIT);
                    } else if ("verify".equals(cmd)) {
                        GestureLockSettingActivity.this.setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }

            @Override
            public void onUnmatchedExceedBoundary() {
                // The lock view decides when the wrong-attempt limit is reached. The caller only
                // sees a cancel.
                Toast.makeText(GestureLockSettingActivity.this, "错误次数过多", Toast.LENGTH_SHORT).show();
                GestureLockSettingActivity.this.setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onChooseWay(List<Integer> answer) {
                if (answer == null || answer.size() == 0)
                    return;
                // Draws with fewer than four dots are rejected before editStatus or firstDrawing
                // change. For example, a three-dot draw as the second attempt leaves EDIT_FIRST in
                // place.
                if (answer.size() < 4) {
                    gesture_edit_tip.setVisibility(View.VISIBLE);
                    Animation shake = AnimationUtils.loadAnimation(GestureLockSettingActivity.this, R.anim.shake);
                    gesture_edit_tip.setText("至少连接4个点，请重新绘制");
                    gesture_edit_tip.setTextColor(Color.RED);
                    gesture_edit_tip.startAnimation(shake);
                    return;
                }
                if (editStatus == GestureEditEnum.EDIT_INIT) {
                    // Shows the first pattern in the small dot preview while the user redraws.
                    dotViewGroup.setPath(answer);
                    firstDrawing.addAll(answer);
                    editStatus = GestureEditEnum.EDIT_FIRST;
                } else {

                    // Order matters. A first draw of [0,1,2,5] matches a second [0,1,2,5], but not
                    // [0,1,2,4] or [5,2,1,0].
                    if (compare(answer, firstDrawing)) {
                        editStatus = GestureEditEnum.EDIT_MATCH;
                        Toast.makeText(GestureLockSettingActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                        String userGuid = SharePrefManager.getUserGuid();
                        SharePrefManager.setGestureOpen(userGuid, true);
                        // Stores firstDrawing, which equals answer at this point, under the
                        // current user and enables the lock.
                        SharePrefManager.setGesture(userGuid, firstDrawing);
                        finish();
                    } else {
                        editStatus = GestureEditEnum.EDIT_NOT_MATCH;
                    }
                }
                // Runs after every accepted draw, including the matching one, whose tip shows
                // while the activity finishes.
                makeTip(editStatus);
            }

            @Override
            public void onBlockSelected(int cId) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, "认证成功，请重新绘制图案", Toast.LENGTH_SHORT).show();
                // Starts a fresh list, so nothing from an earlier draw carries into the new
                // pattern.
                firstDrawing = new ArrayList<>();
                gesture_edit_lockView.setGestureType(GestureEnum.EDIT);
            } else {
                // Any result other than OK from CheckActivity, including a back press, closes this
                // screen too.
                finish();
            }
        }
    }

    /**
     * Returns true only when both lists have the same length and equal values at every index.
     * Integer values are compared with equals, not by reference.
     */
    public static boolean compare(List<Integer> lastPassword, List<Integer> newPassword) {
        if (lastPassword.size() != newPassword.size()) {
            return false;
        }
        for (int i = 0; i < lastPassword.size(); ++i) {
            if (!lastPassword.get(i).equals(newPassword.get(i))) {
                return false;
            }
        }
        return true;
    }

    private void makeTip(GestureEditEnum status) {
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        // EDIT_INIT is never passed from the calls shown. EDIT_FIRST changes only the text, so it
        // keeps whatever color an earlier tip set, such as red after a too-short draw.
        switch (status) {
            case EDIT_INIT:
                gesture_edit_tip.setText("绘制解锁图案");
                gesture_edit_tip.setTextColor(Color.parseColor("#979999"));
                break;
            case EDIT_FIRST:
                gesture_edit_tip.setText("再次绘制解锁图案");
                break;
            case EDIT_NOT_MATCH:
                gesture_edit_tip.setText("两次绘制图案不一致，请重新绘制");
                gesture_edit_tip.setTextColor(Color.RED);
                gesture_edit_tip.startAnimation(shake);
                break;
            case EDIT_MATCH:
                gesture_edit_tip.setText("设置成功");
                gesture_edit_tip.setTextColor(Color.parseColor("#108EE9"));
                break;
        }
    }
}
