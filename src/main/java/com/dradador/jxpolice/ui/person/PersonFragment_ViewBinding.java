/*
 * Connects a PersonFragment to the views of its layout. The constructor looks up four display
 * views and stores them in the fragment's fields. It then finds fifteen clickable views and gives
 * each a debouncing listener that calls one fragment method. Each clickable view is also kept in a
 * field here, so unbind can later detach its listener. The constructor runs on the UI thread with
 * the inflated root as source. unbind undoes all of this and works only once: a second call finds
 * target already cleared and throws.
 */
package com.dradador.jxpolice.ui.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradador.jxpolice.R;

public class PersonFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, so this field records whether the bindings
   * are still live.
   */
  private PersonFragment target;

  /**
   * Holds the clicked view for the setting handler so unbind can remove its listener. Each of the
   * other view fields plays the same role for one handler, in the order the constructor wires
   * them.
   */
  private View view2131296628;

  private View view2131296561;

  private View view2131296575;

  private View view2131296576;

  private View view2131296577;

  private View view2131296322;

  private View view2131296564;

  private View view2131296580;

  private View view2131296578;

  private View view2131296572;

  private View view2131296571;

  private View view2131296574;

  private View view2131296573;

  private View view2131296370;

  private View view2131296607;

  /**
   * All lookups here are required lookups: findRequiredView and findRequiredViewAsType throw if
   * source lacks the id, and the quoted text names the field or method in that error. A layout
   * missing any of these ids therefore fails at binding instead of leaving a null field.
   */
  @UiThread
  public PersonFragment_ViewBinding(final PersonFragment target, View source) {
    this.target = target;

    // Reused for every clickable view. Each result is copied into its own field before the next
    // lookup overwrites this local.
    View view;
    // The AsType lookups also check the view's class, so a tv_phone that is not a TextView fails
    // here rather than at first use.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvRealName = Utils.findRequiredViewAsType(source, R.id.tv_realname, "field 'tvRealName'", TextView.class);
    target.imgPerson = Utils.findRequiredViewAsType(source, R.id.img_person, "field 'imgPerson'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_setting, "method 'setting'");
    view2131296628 = view;
    // DebouncingOnClickListener ignores a second click arriving in the same short window, so a
    // quick double tap calls setting only once; every listener below behaves the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setting();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_user, "method 'onLayoutUserClicked'");
    view2131296561 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutUserClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_smhs, "method 'onLayoutSmhsClicked'");
    view2131296575 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutSmhsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wdqy, "method 'onLayoutWdqyClicked'");
    view2131296576 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutWdqyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wdbj, "method 'onLayoutWdbjClicked'");
    view2131296577 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutWdbjClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cs, "method 'onCs'");
    view2131296322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCs();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_kddzxx, "method 'onLayoutKddzxxClicked'");
    view2131296564 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutKddzxxClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wdzx, "method 'onLayoutWdzxClicked'");
    view2131296580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutWdzxClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wdpj, "method 'onLayoutWdpjClicked'");
    view2131296578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutWdpjClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wyts, "method 'onLayoutYjfkClicked'");
    view2131296572 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutYjfkClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_rqbl, "method 'onLayoutRqblClicked'");
    view2131296571 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutRqblClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_ssmm, "method 'onLayoutSsmmClicked'");
    view2131296574 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutSsmmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wdyy, "method 'onLayoutWdyyClicked'");
    view2131296573 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutWdyyClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_logout, "method 'logout'");
    view2131296370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_wdkb, "method 'onLayoutWdkbClicked'");
    view2131296607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutWdkbClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied and nulled before anything else. A repeated call then throws
    // IllegalStateException at the check, instead of a NullPointerException on view fields that
    // were already cleared.
    PersonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields lets the fragment outlive its view without keeping the
    // old view tree reachable.
    target.tvPhone = null;
    target.tvRealName = null;
    target.imgPerson = null;
    target.tvStatus = null;

    // Each listener is removed before its field is dropped. The anonymous listeners capture
    // target, so a view that lingered with its listener would still call into the fragment.
    view2131296628.setOnClickListener(null);
    view2131296628 = null;
    view2131296561.setOnClickListener(null);
    view2131296561 = null;
    view2131296575.setOnClickListener(null);
    view2131296575 = null;
    view2131296576.setOnClickListener(null);
    view2131296576 = null;
    view2131296577.setOnClickListener(null);
    view2131296577 = null;
    view2131296322.setOnClickListener(null);
    view2131296322 = null;
    view2131296564.setOnClickListener(null);
    view2131296564 = null;
    view2131296580.setOnClickListener(null);
    view2131296580 = null;
    view2131296578.setOnClickListener(null);
    view2131296578 = null;
    view2131296572.setOnClickListener(null);
    view2131296572 = null;
    view2131296571.setOnClickListener(null);
    view2131296571 = null;
    view2131296574.setOnClickListener(null);
    view2131296574 = null;
    view2131296573.setOnClickListener(null);
    view2131296573 = null;
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
    view2131296607.setOnClickListener(null);
    view2131296607 = null;
  }
}
