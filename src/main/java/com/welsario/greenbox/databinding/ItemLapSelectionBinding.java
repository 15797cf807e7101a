/*
 * Binds the item_lap_selection layout, a LinearLayout root holding three text views. inflate
 * builds the tree and defers to bind, which finds each child by id. bind either returns a binding
 * holding all three or throws, naming the first one that is absent.
 */
package com.welsario.greenbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsario.greenbox.R;

public final class ItemLapSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lapDateTextView;

  @NonNull
  public final TextView lapDetailsTextView;

  @NonNull
  public final TextView lapTimeTextView;

  private ItemLapSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lapDateTextView, @NonNull TextView lapDetailsTextView,
      @NonNull TextView lapTimeTextView) {
    this.rootView = rootView;
    this.lapDateTextView = lapDateTextView;
    this.lapDetailsTextView = lapDetailsTextView;
    this.lapTimeTextView = lapTimeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLapSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLapSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the returned view is this layout's own root, which bind casts;
    // a parent given here only informs layout params.
    View root = inflater.inflate(R.layout.item_lap_selection, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLapSelectionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in the order lapDate, lapDetails, lapTime; if two views are missing, only the
    // earlier one appears in the error.
    missingId: {
      id = R.id.lapDateTextView;
      TextView lapDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (lapDateTextView == null) {
        break missingId;
      }

      id = R.id.lapDetailsTextView;
      TextView lapDetailsTextView = ViewBindings.findChildViewById(rootView, id);
      if (lapDetailsTextView == null) {
        break missingId;
      }

      id = R.id.lapTimeTextView;
      TextView lapTimeTextView = ViewBindings.findChildViewById(rootView, id);
      if (lapTimeTextView == null) {
        break missingId;
      }

      return new ItemLapSelectionBinding((LinearLayout) rootView, lapDateTextView,
          lapDetailsTextView, lapTimeTextView);
    }
    // For a missing lapTimeTextView, getResourceName turns R.id.lapTimeTextView into a name of the
    // form package:id/lapTimeTextView for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
