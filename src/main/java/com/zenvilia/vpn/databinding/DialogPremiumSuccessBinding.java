/*
 * Binds the dialog_premium_success layout, whose only required view is the OK button: inflate
 * builds the tree, bind finds the button by id, and the binding wraps the LinearLayout root.
 */
package com.zenvilia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvilia.vpn.R;

public final class DialogPremiumSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPremiumDialogOk;

  /**
   * Private; bind calls it only after finding the button, so btnPremiumDialogOk is never null.
   */
  private DialogPremiumSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnPremiumDialogOk) {
    this.rootView = rootView;
    this.btnPremiumDialogOk = btnPremiumDialogOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPremiumSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPremiumSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument overload passes a null parent with false, so addView is never reached from
    // there; a true flag needs a real parent.
    View root = inflater.inflate(R.layout.dialog_premium_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPremiumSuccessBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnPremiumDialogOk;
      Button btnPremiumDialogOk = ViewBindings.findChildViewById(rootView, id);
      if (btnPremiumDialogOk == null) {
        break missingId;
      }

      // If the button is found but the top element is not a LinearLayout, this cast throws
      // ClassCastException instead of the missing-view exception.
      return new DialogPremiumSuccessBinding((LinearLayout) rootView, btnPremiumDialogOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
