/*
 * Binds the item_lap_history layout, whose root is a CardView, to its two image views and three
 * text views. Both inflate overloads create the tree from R.layout.item_lap_history and then call
 * bind. bind looks up the five children in a fixed order and builds the binding only if none is
 * missing; otherwise it throws with the missing view's resource name.
 */
package com.welsario.greenbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsario.greenbox.R;

public final class ItemLapHistoryBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView deleteImageView;

  @NonNull
  public final TextView lapDateTextView;

  @NonNull
  public final TextView lapDetailsTextView;

  @NonNull
  public final TextView lapTimeTextView;

  @NonNull
  public final ImageView starImageView;

  private ItemLapHistoryBinding(@NonNull CardView rootView, @NonNull ImageView deleteImageView,
      @NonNull TextView lapDateTextView, @NonNull TextView lapDetailsTextView,
      @NonNull TextView lapTimeTextView, @NonNull ImageView starImageView) {
    this.rootView = rootView;
    this.deleteImageView = deleteImageView;
    this.lapDateTextView = lapDateTextView;
    this.lapDetailsTextView = lapDetailsTextView;
    this.lapTimeTextView = lapTimeTextView;
    this.starImageView = starImageView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLapHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLapHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so bind receives the item's own root rather than the parent; when
    // attaching is requested, it happens through addView.
    View root = inflater.inflate(R.layout.item_lap_history, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLapHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this block and skips the constructor, so the code after the
    // block runs only on failure, with id naming the first missing view.
    missingId: {
      id = R.id.deleteImageView;
      ImageView deleteImageView = ViewBindings.findChildViewById(rootView, id);
      if (deleteImageView == null) {
        break missingId;
      }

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

      id = R.id.starImageView;
      ImageView starImageView = ViewBindings.findChildViewById(rootView, id);
      if (starImageView == null) {
        break missingId;
      }

      // All five views were found here; the cast fails with ClassCastException if the root is not
      // a CardView.
      return new ItemLapHistoryBinding((CardView) rootView, deleteImageView, lapDateTextView,
          lapDetailsTextView, lapTimeTextView, starImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
