/*
 * Binds one admin user row: a LinearLayout root with the Button btnToggleAds and the TextViews
 * tvFcmStatus, tvLastSeen, tvUserId and tvUserStatus. inflate loads the row layout, optionally
 * adds it to a parent, and hands the root to bind. bind resolves all five children before building
 * the binding, so a returned binding never has a null view.
 */
package com.zenvilia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvilia.vpn.R;

public final class ItemAdminUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnToggleAds;

  @NonNull
  public final TextView tvFcmStatus;

  @NonNull
  public final TextView tvLastSeen;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final TextView tvUserStatus;

  private ItemAdminUserBinding(@NonNull LinearLayout rootView, @NonNull Button btnToggleAds,
      @NonNull TextView tvFcmStatus, @NonNull TextView tvLastSeen, @NonNull TextView tvUserId,
      @NonNull TextView tvUserStatus) {
    this.rootView = rootView;
    this.btnToggleAds = btnToggleAds;
    this.tvFcmStatus = tvFcmStatus;
    this.tvLastSeen = tvLastSeen;
    this.tvUserId = tvUserId;
    this.tvUserStatus = tvUserStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdminUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAdminUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached so that bind receives the row root; attachment, when
    // requested, happens in the next step through addView.
    View root = inflater.inflate(R.layout.item_admin_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdminUserBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and each one sets id before searching, so a failure breaks out
    // with id naming the first missing view. For example, if tvLastSeen and tvUserId are both
    // absent, the message names tvLastSeen.
    missingId: {
      id = R.id.btnToggleAds;
      Button btnToggleAds = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleAds == null) {
        break missingId;
      }

      id = R.id.tvFcmStatus;
      TextView tvFcmStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvFcmStatus == null) {
        break missingId;
      }

      id = R.id.tvLastSeen;
      TextView tvLastSeen = ViewBindings.findChildViewById(rootView, id);
      if (tvLastSeen == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tvUserStatus;
      TextView tvUserStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvUserStatus == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded; the root cast needs a LinearLayout.
      return new ItemAdminUserBinding((LinearLayout) rootView, btnToggleAds, tvFcmStatus,
          tvLastSeen, tvUserId, tvUserStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
