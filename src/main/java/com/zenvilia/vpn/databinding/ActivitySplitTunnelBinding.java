/*
 * Binds the activity_split_tunnel layout to typed fields for its back button, search view, tab
 * layout, toolbar row, status text and view pager. The inflate overloads build the tree and pass
 * its root to bind, which looks the six views up by id in order and throws naming the first one
 * absent. Only when all six are found does it build the binding around the ConstraintLayout root.
 */
package com.zenvilia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zenvilia.vpn.R;

public final class ActivitySplitTunnelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Here the toolbar id is a LinearLayout, whereas ActivityProfileBinding types the same id as a
   * Toolbar. Each binding casts to its own layout's type, so the two fields are not
   * interchangeable.
   */
  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView tvSplitStatus;

  @NonNull
  public final ViewPager2 viewPager;

  private ActivitySplitTunnelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnBack,
      @NonNull SearchView searchView, @NonNull TabLayout tabLayout,
      @NonNull LinearLayout toolbar, @NonNull TextView tvSplitStatus,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.searchView = searchView;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.tvSplitStatus = tvSplitStatus;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplitTunnelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplitTunnelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout's root, not the parent. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_split_tunnel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplitTunnelBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported by name.
    int id;
    // A failed lookup breaks here with id naming that view. If searchView is missing, tabLayout
    // and the lookups after it never run.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvSplitStatus;
      TextView tvSplitStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSplitStatus == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all six lookups pass; a different root type
      // throws ClassCastException here.
      return new ActivitySplitTunnelBinding((ConstraintLayout) rootView, btnBack, searchView,
          tabLayout, toolbar, tvSplitStatus, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the package-qualified resource name of the missing id, so it points
    // straight at the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
