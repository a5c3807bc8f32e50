/*
 * Binds the seven required children of the activity_apps layout (two tabs, search field, progress
 * bar, list, toolbar and description) to final fields. Either inflate overload builds the tree and
 * passes its root to bind. bind finds each child by id in a fixed order, and the first one not
 * found aborts with an exception naming it. Otherwise it returns a binding rooted at a
 * LinearLayout.
 */
package com.zenvilia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvilia.vpn.R;

public final class ActivityAppsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both tabs are typed TextView, so changing their widget class in the layout also means changing
   * these fields and the matching local types in bind.
   */
  @NonNull
  public final TextView btnTabApps;

  @NonNull
  public final TextView btnTabSites;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvApps;

  /**
   * This is the androidx appcompat Toolbar, so the layout must declare that class for the lookup
   * to yield a matching view.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDescription;

  private ActivityAppsBinding(@NonNull LinearLayout rootView, @NonNull TextView btnTabApps,
      @NonNull TextView btnTabSites, @NonNull EditText etSearch, @NonNull ProgressBar pbLoading,
      @NonNull RecyclerView rvApps, @NonNull Toolbar toolbar, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.btnTabApps = btnTabApps;
    this.btnTabSites = btnTabSites;
    this.etSearch = etSearch;
    this.pbLoading = pbLoading;
    this.rvApps = rvApps;
    this.toolbar = toolbar;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the layout root as the return value. When attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_apps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppsBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message below.
    int id;
    // A null lookup breaks out of this block with id still set to the failing view, which skips
    // the return below.
    missingId: {
      id = R.id.btnTabApps;
      TextView btnTabApps = ViewBindings.findChildViewById(rootView, id);
      if (btnTabApps == null) {
        break missingId;
      }

      id = R.id.btnTabSites;
      TextView btnTabSites = ViewBindings.findChildViewById(rootView, id);
      if (btnTabSites == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rvApps;
      RecyclerView rvApps = ViewBindings.findChildViewById(rootView, id);
      if (rvApps == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // This runs only after all seven views were found. The cast fails if the layout root is not
      // a LinearLayout.
      return new ActivityAppsBinding((LinearLayout) rootView, btnTabApps, btnTabSites, etSearch,
          pbLoading, rvApps, toolbar, tvDescription);
    }
    // The numeric id is turned into its resource name so the exception message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
