/*
 * Fills the six view fields of GestureLockSettingActivity, including the custom
 * GestureLockViewGroup and DotViewGroup, by looking up their ids under a root view, and clears
 * them on unbind. Butter Knife's findRequiredView helpers throw when an id is missing or the found
 * view is not of the requested class, so a layout change that drops or retypes one of these views
 * fails as soon as binding runs.
 */
package com.dradador.jxpolice.ui.profile;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradador.jxpolice.R;
import com.dradador.jxpolice.widget.gesture.DotViewGroup;
import com.dradador.jxpolice.widget.gesture.GestureLockViewGroup;

public class GestureLockSettingActivity_ViewBinding implements Unbinder {
  private GestureLockSettingActivity target;

  public GestureLockSettingActivity_ViewBinding(GestureLockSettingActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's layout
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public GestureLockSettingActivity_ViewBinding(GestureLockSettingActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.gesture_edit_lockView = Utils.findRequiredViewAsType(source, R.id.gesture_edit_lockView, "field 'gesture_edit_lockView'", GestureLockViewGroup.class);
    target.dotViewGroup = Utils.findRequiredViewAsType(source, R.id.dotView, "field 'dotViewGroup'", DotViewGroup.class);
    target.gesture_edit_tip = Utils.findRequiredViewAsType(source, R.id.gesture_edit_tip, "field 'gesture_edit_tip'", TextView.class);
    target.vBack = Utils.findRequiredView(source, R.id.v_back, "field 'vBack'");
  }

  @Override
  public void unbind() {
    GestureLockSettingActivity target = this.target;
    // Only one unbind is allowed. target is nulled first, so a repeat call throws instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.gesture_edit_lockView = null;
    target.dotViewGroup = null;
    target.gesture_edit_tip = null;
    target.vBack = null;
  }
}
