/*
 * Fills the six view fields of GestureLockActivity by looking up their ids under a root view, and
 * clears them again on unbind. Butter Knife's findRequiredView helpers throw if an id is absent or
 * the view has the wrong type, so a layout missing any of these ids fails at bind time rather than
 * later with a null field.
 */
package com.dradador.jxpolice.ui.profile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradador.jxpolice.R;

public class GestureLockActivity_ViewBinding implements Unbinder {
  private GestureLockActivity target;

  public GestureLockActivity_ViewBinding(GestureLockActivity target) {
    // The decor view spans the whole window, so every id in the activity's content layout can be
    // found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  public GestureLockActivity_ViewBinding(GestureLockActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'title'", TextView.class);
    target.vBack = Utils.findRequiredView(source, R.id.v_back, "field 'vBack'");
    target.switchGesture = Utils.findRequiredViewAsType(source, R.id.switch_gesture, "field 'switchGesture'", Switch.class);
    target.layoutGestureEdit = Utils.findRequiredViewAsType(source, R.id.layout_gesture_edit, "field 'layoutGestureEdit'", LinearLayout.class);
    target.layoutGestureForget = Utils.findRequiredViewAsType(source, R.id.layout_gesture_forget, "field 'layoutGestureForget'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    GestureLockActivity target = this.target;
    // Unbinding is one-shot. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.vBack = null;
    target.switchGesture = null;
    target.layoutGestureEdit = null;
    target.layoutGestureForget = null;
  }
}
