/*
 * Ties the dialog_lap_selection layout to a typed reference for its single RecyclerView and its
 * LinearLayout root. inflate builds the tree, and bind checks the one child id before
 * constructing.
 */
package com.welsario.greenbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsario.greenbox.R;

public final class DialogLapSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView lapSelectionRecyclerView;

  /**
   * Only bind calls this, after the RecyclerView lookup has succeeded.
   */
  private DialogLapSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView lapSelectionRecyclerView) {
    this.rootView = rootView;
    this.lapSelectionRecyclerView = lapSelectionRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLapSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLapSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so the returned view is this layout's root and not
    // the parent. Attaching happens by hand below.
    View root = inflater.inflate(R.layout.dialog_lap_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLapSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // With a single lookup, the only id that can reach the throw is lapSelectionRecyclerView.
    missingId: {
      id = R.id.lapSelectionRecyclerView;
      RecyclerView lapSelectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (lapSelectionRecyclerView == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogLapSelectionBinding((LinearLayout) rootView, lapSelectionRecyclerView);
    }
    // The message carries the full resource name, ending in id/lapSelectionRecyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
