/*
 * Ties the fragment_history layout to typed references for a RecyclerView, a loading TextView, and
 * a TabLayout under a ConstraintLayout root. inflate creates the tree and hands its root to bind.
 * bind checks the three ids in order and builds the instance only when all are present.
 */
package com.welsario.greenbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsario.greenbox.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView historyRecyclerView;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Private; bind is the only caller, and it passes only views it found.
   */
  private FragmentHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView historyRecyclerView, @NonNull TextView loadingText,
      @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.historyRecyclerView = historyRecyclerView;
    this.loadingText = loadingText;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater, which would then return the parent. The manual
    // addView keeps the layout root as bind's input.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookup order decides the error: historyRecyclerView, then loadingText, then tabLayout.
    missingId: {
      id = R.id.historyRecyclerView;
      RecyclerView historyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (historyRecyclerView == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // If the layout lacks both loadingText and tabLayout, the loop never gets here, because the
      // loadingText check already broke out.
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise the cast throws ClassCastException.
      return new FragmentHistoryBinding((ConstraintLayout) rootView, historyRecyclerView,
          loadingText, tabLayout);
    }
    // getResourceName returns the package:id/entry form for the first id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
