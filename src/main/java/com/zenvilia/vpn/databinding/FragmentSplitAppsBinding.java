/*
 * Wraps the split-apps fragment layout, a LinearLayout root holding the RecyclerView rvApps, so
 * callers reach the list without their own lookups. Both inflate overloads load the layout and
 * pass its root to bind, which finds the child once and keeps both views in final fields.
 */
package com.zenvilia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvilia.vpn.R;

public final class FragmentSplitAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvApps;

  private FragmentSplitAppsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvApps) {
    this.rootView = rootView;
    this.rvApps = rvApps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplitAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplitAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets bind receive the layout root itself, while the parent still
    // supplies layout parameters; the root is added to the parent afterwards only on request.
    View root = inflater.inflate(R.layout.fragment_split_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplitAppsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvApps;
      RecyclerView rvApps = ViewBindings.findChildViewById(rootView, id);
      if (rvApps == null) {
        break missingId;
      }

      return new FragmentSplitAppsBinding((LinearLayout) rootView, rvApps);
    }
    // Reached only by breaking out of the block above, when the lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
