/*
 * Wraps the activity_main layout so callers reach each of its 41 id-bearing views through a typed
 * public field. Either inflate overload builds the view tree from the layout resource and hands
 * its root to bind, which can also be called on a tree inflated elsewhere. bind looks up the views
 * by id in a fixed order, stops at the first one that is absent and throws with that id's resource
 * name, and calls the private constructor only when every lookup succeeds. A returned binding
 * therefore never holds a null view, and getRoot gives back the ConstraintLayout that was
 * searched.
 */
package com.zenvilia.vpn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenvilia.vpn.R;
import com.yandex.mobile.ads.banner.BannerAdView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout so getRoot can return the narrower type. bind fills it
   * by casting the view it was given, so it is the same object the lookups searched.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public view field, it is final and assigned once by the constructor, so it keeps
   * pointing at the view found in the tree that bind received.
   */
  @NonNull
  public final BannerAdView bannerAdView;

  @NonNull
  public final LinearLayout bannerCard;

  /**
   * A Barrier is a ConstraintLayout helper that is placed by the views it references rather than a
   * widget that draws content. bind still requires it like any other view, so deleting it from the
   * layout makes binding fail.
   */
  @NonNull
  public final Barrier barrierHeader;

  @NonNull
  public final ImageView btnAdminPanel;

  @NonNull
  public final LinearLayout btnDisableAds;

  @NonNull
  public final LinearLayout btnIdCopy;

  @NonNull
  public final LinearLayout btnMaxChannel;

  @NonNull
  public final LinearLayout btnProfile;

  /**
   * Declared as TextView even though it is named as a button. bind assigns the lookup result to
   * this type, so the layout element with this id must be a TextView or a subclass, or bind throws
   * ClassCastException.
   */
  @NonNull
  public final TextView btnServerFrance;

  @NonNull
  public final TextView btnServerNl;

  @NonNull
  public final LinearLayout btnShareVpn;

  @NonNull
  public final LinearLayout btnSplitTunnel;

  @NonNull
  public final LinearLayout btnTelegramChannel;

  @NonNull
  public final LinearLayout btnTelegramSupport;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final CardView cardAdPlaceholder;

  @NonNull
  public final CardView cardStats;

  @NonNull
  public final FrameLayout flConnectWrapper;

  @NonNull
  public final ImageView ivBtnPower;

  @NonNull
  public final ImageView ivBtnRing;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final LinearLayout llAdContainer;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llBottomFixed;

  @NonNull
  public final LinearLayout llIdContainer;

  @NonNull
  public final LinearLayout llMain;

  @NonNull
  public final LinearLayout llServers;

  @NonNull
  public final LinearLayout llTopRight;

  @NonNull
  public final LinearLayout llVersionContainer;

  /**
   * pbDownload and pbUpdate share the ProgressBar type, so only their ids tell them apart, both in
   * bind and in the constructor's argument order.
   */
  @NonNull
  public final ProgressBar pbDownload;

  @NonNull
  public final ProgressBar pbUpdate;

  @NonNull
  public final TextView tvAdBanner;

  @NonNull
  public final TextView tvIdValue;

  @NonNull
  public final TextView tvInstallCount;

  @NonNull
  public final TextView tvLoadingText;

  @NonNull
  public final TextView tvPremiumStatus;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTrafficDown;

  @NonNull
  public final TextView tvTrafficUp;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private, so instances come only from bind, which calls it after every lookup has returned a
   * non-null view. Many parameters share a type, such as the many LinearLayout ones, so swapping
   * two arguments in that call would still compile and silently bind fields to the wrong views.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerAdView bannerAdView, @NonNull LinearLayout bannerCard,
      @NonNull Barrier barrierHeader, @NonNull ImageView btnAdminPanel,
      @NonNull LinearLayout btnDisableAds, @NonNull LinearLayout btnIdCopy,
      @NonNull LinearLayout btnMaxChannel, @NonNull LinearLayout btnProfile,
      @NonNull TextView btnServerFrance, @NonNull TextView btnServerNl,
      @NonNull LinearLayout btnShareVpn, @NonNull LinearLayout btnSplitTunnel,
      @NonNull LinearLayout btnTelegramChannel, @NonNull LinearLayout btnTelegramSupport,
      @NonNull Button btnUpdate, @NonNull CardView cardAdPlaceholder, @NonNull CardView cardStats,
      @NonNull FrameLayout flConnectWrapper, @NonNull ImageView ivBtnPower,
      @NonNull ImageView ivBtnRing, @NonNull LinearLayout layoutLoading,
      @NonNull LinearLayout llAdContainer, @NonNull LinearLayout llBottom,
      @NonNull LinearLayout llBottomFixed, @NonNull LinearLayout llIdContainer,
      @NonNull LinearLayout llMain, @NonNull LinearLayout llServers,
      @NonNull LinearLayout llTopRight, @NonNull LinearLayout llVersionContainer,
      @NonNull ProgressBar pbDownload, @NonNull ProgressBar pbUpdate, @NonNull TextView tvAdBanner,
      @NonNull TextView tvIdValue, @NonNull TextView tvInstallCount,
      @NonNull TextView tvLoadingText, @NonNull TextView tvPremiumStatus,
      @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvStatus,
      @NonNull TextView tvTrafficDown, @NonNull TextView tvTrafficUp, @NonNull TextView tvVersion) {
    // Plain assignments with no null checks; the non-null guarantee on each field rests entirely
    // on the checks in bind.
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
    this.bannerCard = bannerCard;
    this.barrierHeader = barrierHeader;
    this.btnAdminPanel = btnAdminPanel;
    this.btnDisableAds = btnDisableAds;
    this.btnIdCopy = btnIdCopy;
    this.btnMaxChannel = btnMaxChannel;
    this.btnProfile = btnProfile;
    this.btnServerFrance = btnServerFrance;
    this.btnServerNl = btnServerNl;
    this.btnShareVpn = btnShareVpn;
    this.btnSplitTunnel = btnSplitTunnel;
    this.btnTelegramChannel = btnTelegramChannel;
    this.btnTelegramSupport = btnTelegramSupport;
    this.btnUpdate = btnUpdate;
    this.cardAdPlaceholder = cardAdPlaceholder;
    this.cardStats = cardStats;
    this.flConnectWrapper = flConnectWrapper;
    this.ivBtnPower = ivBtnPower;
    this.ivBtnRing = ivBtnRing;
    this.layoutLoading = layoutLoading;
    this.llAdContainer = llAdContainer;
    this.llBottom = llBottom;
    this.llBottomFixed = llBottomFixed;
    this.llIdContainer = llIdContainer;
    this.llMain = llMain;
    this.llServers = llServers;
    this.llTopRight = llTopRight;
    this.llVersionContainer = llVersionContainer;
    this.pbDownload = pbDownload;
    this.pbUpdate = pbUpdate;
    this.tvAdBanner = tvAdBanner;
    this.tvIdValue = tvIdValue;
    this.tvInstallCount = tvInstallCount;
    this.tvLoadingText = tvLoadingText;
    this.tvPremiumStatus = tvPremiumStatus;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvStatus = tvStatus;
    this.tvTrafficDown = tvTrafficDown;
    this.tvTrafficUp = tvTrafficUp;
    this.tvVersion = tvVersion;
  }

  /**
   * Implements ViewBinding.getRoot with a covariant ConstraintLayout return type, so callers can
   * use ConstraintLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. With a null parent the inflater has nothing to build LayoutParams
   * from, so layout_ attributes on the layout's top element are dropped until the root is added to
   * a container.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's LayoutParams. attachToRoot
    // stays false because an attaching inflate returns the parent instead of the layout's root,
    // and bind needs the layout's own root. Attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // attachToParent true is only valid with a non-null parent. With null, addView is called on
    // null and throws NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // If the layout is missing any required view, inflate fails with bind's exception rather than
    // returning a partial binding.
    return bind(root);
  }

  /**
   * Works on any view tree whose descendants carry these ids, including one not produced by
   * inflate here; the root itself must be a ConstraintLayout.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be reported by name.
    int id;
    // Each failed check breaks out of this labeled block and skips the return, so control falls
    // through to the throw with id still holding the id that just failed. For example, if
    // btnProfile is absent, id ends as R.id.btnProfile, the checks from btnServerFrance onward
    // never run, and the message names btnProfile.
    missingId: {
      // The order of lookups only decides which view is reported when several are missing. Every
      // one of them is required, and no field is optional.
      id = R.id.bannerAdView;
      // findChildViewById returns null when no view under rootView has this id. Its generic result
      // is cast on assignment, so a view with the right id but an incompatible class throws
      // ClassCastException here instead of breaking out.
      BannerAdView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.bannerCard;
      LinearLayout bannerCard = ViewBindings.findChildViewById(rootView, id);
      if (bannerCard == null) {
        break missingId;
      }

      id = R.id.barrierHeader;
      Barrier barrierHeader = ViewBindings.findChildViewById(rootView, id);
      if (barrierHeader == null) {
        break missingId;
      }

      id = R.id.btnAdminPanel;
      ImageView btnAdminPanel = ViewBindings.findChildViewById(rootView, id);
      if (btnAdminPanel == null) {
        break missingId;
      }

      id = R.id.btnDisableAds;
      LinearLayout btnDisableAds = ViewBindings.findChildViewById(rootView, id);
      if (btnDisableAds == null) {
        break missingId;
      }

      id = R.id.btnIdCopy;
      LinearLayout btnIdCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnIdCopy == null) {
        break missingId;
      }

      id = R.id.btnMaxChannel;
      LinearLayout btnMaxChannel = ViewBindings.findChildViewById(rootView, id);
      if (btnMaxChannel == null) {
        break missingId;
      }

      id = R.id.btnProfile;
      LinearLayout btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      id = R.id.btnServerFrance;
      TextView btnServerFrance = ViewBindings.findChildViewById(rootView, id);
      if (btnServerFrance == null) {
        break missingId;
      }

      id = R.id.btnServerNl;
      TextView btnServerNl = ViewBindings.findChildViewById(rootView, id);
      if (btnServerNl == null) {
        break missingId;
      }

      id = R.id.btnShareVpn;
      LinearLayout btnShareVpn = ViewBindings.findChildViewById(rootView, id);
      if (btnShareVpn == null) {
        break missingId;
      }

      id = R.id.btnSplitTunnel;
      LinearLayout btnSplitTunnel = ViewBindings.findChildViewById(rootView, id);
      if (btnSplitTunnel == null) {
        break missingId;
      }

      id = R.id.btnTelegramChannel;
      LinearLayout btnTelegramChannel = ViewBindings.findChildViewById(rootView, id);
      if (btnTelegramChannel == null) {
        break missingId;
      }

      id = R.id.btnTelegramSupport;
      LinearLayout btnTelegramSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnTelegramSupport == null) {
        break missingId;
      }

      id = R.id.btnUpdate;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.cardAdPlaceholder;
      CardView cardAdPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (cardAdPlaceholder == null) {
        break missingId;
      }

      id = R.id.cardStats;
      CardView cardStats = ViewBindings.findChildViewById(rootView, id);
      if (cardStats == null) {
        break missingId;
      }

      id = R.id.flConnectWrapper;
      FrameLayout flConnectWrapper = ViewBindings.findChildViewById(rootView, id);
      if (flConnectWrapper == null) {
        break missingId;
      }

      id = R.id.ivBtnPower;
      ImageView ivBtnPower = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnPower == null) {
        break missingId;
      }

      id = R.id.ivBtnRing;
      ImageView ivBtnRing = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnRing == null) {
        break missingId;
      }

      id = R.id.layoutLoading;
      LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.llAdContainer;
      LinearLayout llAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAdContainer == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.llBottomFixed;
      LinearLayout llBottomFixed = ViewBindings.findChildViewById(rootView, id);
      if (llBottomFixed == null) {
        break missingId;
      }

      id = R.id.llIdContainer;
      LinearLayout llIdContainer = ViewBindings.findChildViewById(rootView, id);
      if (llIdContainer == null) {
        break missingId;
      }

      id = R.id.llMain;
      LinearLayout llMain = ViewBindings.findChildViewById(rootView, id);
      if (llMain == null) {
        break missingId;
      }

      id = R.id.llServers;
      LinearLayout llServers = ViewBindings.findChildViewById(rootView, id);
      if (llServers == null) {
        break missingId;
      }

      id = R.id.llTopRight;
      LinearLayout llTopRight = ViewBindings.findChildViewById(rootView, id);
      if (llTopRight == null) {
        break missingId;
      }

      id = R.id.llVersionContainer;
      LinearLayout llVersionContainer = ViewBindings.findChildViewById(rootView, id);
      if (llVersionContainer == null) {
        break missingId;
      }

      id = R.id.pbDownload;
      ProgressBar pbDownload = ViewBindings.findChildViewById(rootView, id);
      if (pbDownload == null) {
        break missingId;
      }

      id = R.id.pbUpdate;
      ProgressBar pbUpdate = ViewBindings.findChildViewById(rootView, id);
      if (pbUpdate == null) {
        break missingId;
      }

      id = R.id.tvAdBanner;
      TextView tvAdBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvAdBanner == null) {
        break missingId;
      }

      id = R.id.tvIdValue;
      TextView tvIdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvIdValue == null) {
        break missingId;
      }

      id = R.id.tvInstallCount;
      TextView tvInstallCount = ViewBindings.findChildViewById(rootView, id);
      if (tvInstallCount == null) {
        break missingId;
      }

      id = R.id.tvLoadingText;
      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingText == null) {
        break missingId;
      }

      id = R.id.tvPremiumStatus;
      TextView tvPremiumStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumStatus == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTrafficDown;
      TextView tvTrafficDown = ViewBindings.findChildViewById(rootView, id);
      if (tvTrafficDown == null) {
        break missingId;
      }

      id = R.id.tvTrafficUp;
      TextView tvTrafficUp = ViewBindings.findChildViewById(rootView, id);
      if (tvTrafficUp == null) {
        break missingId;
      }

      // Last lookup. Once it passes, every required view has been found and only the root cast
      // below can still fail.
      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all lookups pass, so a layout with every id
      // present but a different root type fails here with ClassCastException rather than with the
      // missing-view message.
      return new ActivityMainBinding((ConstraintLayout) rootView, bannerAdView, bannerCard,
          barrierHeader, btnAdminPanel, btnDisableAds, btnIdCopy, btnMaxChannel, btnProfile,
          btnServerFrance, btnServerNl, btnShareVpn, btnSplitTunnel, btnTelegramChannel,
          btnTelegramSupport, btnUpdate, cardAdPlaceholder, cardStats, flConnectWrapper, ivBtnPower,
          ivBtnRing, layoutLoading, llAdContainer, llBottom, llBottomFixed, llIdContainer, llMain,
          llServers, llTopRight, llVersionContainer, pbDownload, pbUpdate, tvAdBanner, tvIdValue,
          tvInstallCount, tvLoadingText, tvPremiumStatus, tvPrivacyPolicy, tvStatus, tvTrafficDown,
          tvTrafficUp, tvVersion);
    }
    // getResourceName gives the package-qualified name, for example com.zenvilia.vpn:id/tvStatus,
    // which identifies the missing view in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException carrying the full resource name, so the failure happens
    // at bind time and names the absent view instead of surfacing later as a null field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
