/*
 * Binds the item_split_site row: a LinearLayout root with the SwitchMaterial switchSite and the
 * TextViews tvSiteDescription, tvSiteEmoji and tvSiteName. Views are found once in bind and kept
 * in final public fields, so later access needs no search. Inside inflate, inflation, optional
 * attachment and binding happen in that order.
 */
package com.zenvilia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.zenvilia.vpn.R;

public final class ItemSplitSiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial switchSite;

  @NonNull
  public final TextView tvSiteDescription;

  @NonNull
  public final TextView tvSiteEmoji;

  @NonNull
  public final TextView tvSiteName;

  private ItemSplitSiteBinding(@NonNull LinearLayout rootView, @NonNull SwitchMaterial switchSite,
      @NonNull TextView tvSiteDescription, @NonNull TextView tvSiteEmoji,
      @NonNull TextView tvSiteName) {
    this.rootView = rootView;
    this.switchSite = switchSite;
    this.tvSiteDescription = tvSiteDescription;
    this.tvSiteEmoji = tvSiteEmoji;
    this.tvSiteName = tvSiteName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSplitSiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSplitSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as the row root, while the parent, if any,
    // still sets its layout parameters.
    View root = inflater.inflate(R.layout.item_split_site, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSplitSiteBinding bind(@NonNull View rootView) {
    int id;
    // Four lookups run in order: switchSite, tvSiteDescription, tvSiteEmoji, tvSiteName. The first
    // null breaks out with id still naming that view, so if tvSiteEmoji is missing the message
    // names it and tvSiteName is never searched.
    missingId: {
      id = R.id.switchSite;
      SwitchMaterial switchSite = ViewBindings.findChildViewById(rootView, id);
      if (switchSite == null) {
        break missingId;
      }

      id = R.id.tvSiteDescription;
      TextView tvSiteDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteDescription == null) {
        break missingId;
      }

      id = R.id.tvSiteEmoji;
      TextView tvSiteEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteEmoji == null) {
        break missingId;
      }

      id = R.id.tvSiteName;
      TextView tvSiteName = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteName == null) {
        break missingId;
      }

      return new ItemSplitSiteBinding((LinearLayout) rootView, switchSite, tvSiteDescription,
          tvSiteEmoji, tvSiteName);
    }
    // A layout lacking any required child yields this exception instead of a binding with a null
    // field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
