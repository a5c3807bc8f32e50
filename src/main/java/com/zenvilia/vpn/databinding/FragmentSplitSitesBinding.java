/*
 * Binds the split-sites fragment layout: a LinearLayout root whose RecyclerView rvSites is looked
 * up once and kept in a final field. Callers use either inflate overload, or pass an already
 * inflated view straight to bind.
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

public final class FragmentSplitSitesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSites;

  private FragmentSplitSitesBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvSites) {
    this.rootView = rootView;
    this.rvSites = rvSites;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplitSitesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root takes no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplitSitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_split_sites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplitSitesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If rvSites is absent from the layout, id stays set to R.id.rvSites and the exception
      // message carries its resource name.
      id = R.id.rvSites;
      RecyclerView rvSites = ViewBindings.findChildViewById(rootView, id);
      if (rvSites == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise this cast throws ClassCastException.
      return new FragmentSplitSitesBinding((LinearLayout) rootView, rvSites);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
