/*
 * Binds the views of the activity_admin layout to typed final fields, so callers reach them
 * without looking them up. Each inflate overload builds the view tree from that layout and hands
 * its root to bind. bind looks up each required child by id and builds the binding only when every
 * one of them is found. If a child is absent, it stops at the first gap and throws an exception
 * naming that id. Once built, a binding does not change, and getRoot returns the ScrollView at the
 * top of the tree.
 */
package com.zenvilia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvilia.vpn.R;

public final class ActivityAdminBinding implements ViewBinding {
  /**
   * This is the root of the inflated tree. bind casts the view it is given to ScrollView, so a
   * layout whose root is some other view type fails with a ClassCastException at that cast, not
   * with the missing-view error.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below holds the child with the same-named id. Only the constructor sets it,
   * and bind checks it for null before the constructor runs.
   */
  @NonNull
  public final Button btnAddAdmin;

  @NonNull
  public final ImageView btnAdminBack;

  @NonNull
  public final Button btnDisconnectAll;

  @NonNull
  public final Button btnSaveBanner;

  @NonNull
  public final Button btnSearch;

  @NonNull
  public final Button btnSendNotif;

  @NonNull
  public final EditText etBannerText;

  @NonNull
  public final EditText etNotifMessage;

  @NonNull
  public final EditText etNotifTargetId;

  @NonNull
  public final EditText etNotifTitle;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout llAdminList;

  @NonNull
  public final RecyclerView rvUsers;

  @NonNull
  public final Spinner spinnerTarget;

  @NonNull
  public final Switch switchBannerVisible;

  @NonNull
  public final TextView tvFcmDevices;

  @NonNull
  public final TextView tvNoAdsDevices;

  @NonNull
  public final TextView tvNotifSent;

  @NonNull
  public final TextView tvTotalDevices;

  /**
   * The constructor is private, so instances come only through bind, which has already checked all
   * nineteen arguments.
   */
  private ActivityAdminBinding(@NonNull ScrollView rootView, @NonNull Button btnAddAdmin,
      @NonNull ImageView btnAdminBack, @NonNull Button btnDisconnectAll,
      @NonNull Button btnSaveBanner, @NonNull Button btnSearch, @NonNull Button btnSendNotif,
      @NonNull EditText etBannerText, @NonNull EditText etNotifMessage,
      @NonNull EditText etNotifTargetId, @NonNull EditText etNotifTitle, @NonNull EditText etSearch,
      @NonNull LinearLayout llAdminList, @NonNull RecyclerView rvUsers,
      @NonNull Spinner spinnerTarget, @NonNull Switch switchBannerVisible,
      @NonNull TextView tvFcmDevices, @NonNull TextView tvNoAdsDevices,
      @NonNull TextView tvNotifSent, @NonNull TextView tvTotalDevices) {
    this.rootView = rootView;
    this.btnAddAdmin = btnAddAdmin;
    this.btnAdminBack = btnAdminBack;
    this.btnDisconnectAll = btnDisconnectAll;
    this.btnSaveBanner = btnSaveBanner;
    this.btnSearch = btnSearch;
    this.btnSendNotif = btnSendNotif;
    this.etBannerText = etBannerText;
    this.etNotifMessage = etNotifMessage;
    this.etNotifTargetId = etNotifTargetId;
    this.etNotifTitle = etNotifTitle;
    this.etSearch = etSearch;
    this.llAdminList = llAdminList;
    this.rvUsers = rvUsers;
    this.spinnerTarget = spinnerTarget;
    this.switchBannerVisible = switchBannerVisible;
    this.tvFcmDevices = tvFcmDevices;
    this.tvNoAdsDevices = tvNoAdsDevices;
    this.tvNotifSent = tvNotifSent;
    this.tvTotalDevices = tvTotalDevices;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false even when attaching, so it returns the layout root itself and not
    // the parent; parent still supplies the layout params. If attachToParent is true, parent must
    // be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message below.
    int id;
    // Each lookup sets id before it searches, and a null result breaks out of this block. That
    // skips the return, so control reaches the throw with id still naming the view that failed.
    // For example, if etSearch is missing, the lookups up to etNotifTitle succeed, id becomes
    // R.id.etSearch, and the message names that view.
    missingId: {
      id = R.id.btnAddAdmin;
      // findChildViewById searches the descendants of rootView for the id. The order of these
      // checks only decides which missing id is reported when more than one is absent.
      Button btnAddAdmin = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAdmin == null) {
        break missingId;
      }

      id = R.id.btnAdminBack;
      ImageView btnAdminBack = ViewBindings.findChildViewById(rootView, id);
      if (btnAdminBack == null) {
        break missingId;
      }

      id = R.id.btnDisconnectAll;
      Button btnDisconnectAll = ViewBindings.findChildViewById(rootView, id);
      if (btnDisconnectAll == null) {
        break missingId;
      }

      id = R.id.btnSaveBanner;
      Button btnSaveBanner = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveBanner == null) {
        break missingId;
      }

      id = R.id.btnSearch;
      Button btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btnSendNotif;
      Button btnSendNotif = ViewBindings.findChildViewById(rootView, id);
      if (btnSendNotif == null) {
        break missingId;
      }

      id = R.id.etBannerText;
      EditText etBannerText = ViewBindings.findChildViewById(rootView, id);
      if (etBannerText == null) {
        break missingId;
      }

      id = R.id.etNotifMessage;
      EditText etNotifMessage = ViewBindings.findChildViewById(rootView, id);
      if (etNotifMessage == null) {
        break missingId;
      }

      id = R.id.etNotifTargetId;
      EditText etNotifTargetId = ViewBindings.findChildViewById(rootView, id);
      if (etNotifTargetId == null) {
        break missingId;
      }

      id = R.id.etNotifTitle;
      EditText etNotifTitle = ViewBindings.findChildViewById(rootView, id);
      if (etNotifTitle == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.llAdminList;
      LinearLayout llAdminList = ViewBindings.findChildViewById(rootView, id);
      if (llAdminList == null) {
        break missingId;
      }

      id = R.id.rvUsers;
      RecyclerView rvUsers = ViewBindings.findChildViewById(rootView, id);
      if (rvUsers == null) {
        break missingId;
      }

      id = R.id.spinnerTarget;
      Spinner spinnerTarget = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTarget == null) {
        break missingId;
      }

      id = R.id.switchBannerVisible;
      Switch switchBannerVisible = ViewBindings.findChildViewById(rootView, id);
      if (switchBannerVisible == null) {
        break missingId;
      }

      id = R.id.tvFcmDevices;
      TextView tvFcmDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvFcmDevices == null) {
        break missingId;
      }

      id = R.id.tvNoAdsDevices;
      TextView tvNoAdsDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvNoAdsDevices == null) {
        break missingId;
      }

      id = R.id.tvNotifSent;
      TextView tvNotifSent = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifSent == null) {
        break missingId;
      }

      id = R.id.tvTotalDevices;
      TextView tvTotalDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalDevices == null) {
        break missingId;
      }

      // This is reached only when all nineteen lookups found a view.
      return new ActivityAdminBinding((ScrollView) rootView, btnAddAdmin, btnAdminBack,
          btnDisconnectAll, btnSaveBanner, btnSearch, btnSendNotif, etBannerText, etNotifMessage,
          etNotifTargetId, etNotifTitle, etSearch, llAdminList, rvUsers, spinnerTarget,
          switchBannerVisible, tvFcmDevices, tvNoAdsDevices, tvNotifSent, tvTotalDevices);
    }
    // getResourceName turns the numeric id into its readable package:type/name form. The failure
    // is thrown and never returned as null, so callers never get a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
