/*
 * Binds the item_app row: a LinearLayout root with the CheckBox cbExclude, the ImageView ivAppIcon
 * and the TextViews tvAppName and tvAppPackage. Either inflate overload inflates the row and
 * passes its root to bind. bind searches the root's descendants for each id and returns a binding
 * only when all four are found; otherwise it throws, naming the first absent id.
 */
package com.zenvilia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvilia.vpn.R;

public final class ItemAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbExclude;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppPackage;

  private ItemAppBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbExclude,
      @NonNull ImageView ivAppIcon, @NonNull TextView tvAppName, @NonNull TextView tvAppPackage) {
    this.rootView = rootView;
    this.cbExclude = cbExclude;
    this.ivAppIcon = ivAppIcon;
    this.tvAppName = tvAppName;
    this.tvAppPackage = tvAppPackage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row is not attached and takes no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent while still inflating unattached keeps the returned view as the row root,
    // which bind expects, rather than the parent.
    View root = inflater.inflate(R.layout.item_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup jumps past the return to the throw below. If only ivAppIcon is missing,
    // cbExclude is found first, then id is set to R.id.ivAppIcon and that name ends up in the
    // message.
    missingId: {
      id = R.id.cbExclude;
      CheckBox cbExclude = ViewBindings.findChildViewById(rootView, id);
      if (cbExclude == null) {
        break missingId;
      }

      id = R.id.ivAppIcon;
      ImageView ivAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvAppPackage;
      TextView tvAppPackage = ViewBindings.findChildViewById(rootView, id);
      if (tvAppPackage == null) {
        break missingId;
      }

      return new ItemAppBinding((LinearLayout) rootView, cbExclude, ivAppIcon, tvAppName,
          tvAppPackage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
