/*
 * Binds the layout_lap_details layout, a LinearLayout root with thirteen text views for lap time,
 * date, driver, car, circuit, lane, segment times and electrical readings. The inflate overloads
 * create the view tree and route through bind. bind checks the thirteen views one by one and
 * builds the binding through the private constructor only when all of them exist. Callers reach
 * the text views through the public fields, and none of those fields is null after construction.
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

public final class LayoutLapDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAverageCurrent;

  @NonNull
  public final TextView tvBrakeTime;

  @NonNull
  public final TextView tvCar;

  @NonNull
  public final TextView tvCircuit;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDriver;

  @NonNull
  public final TextView tvEnergyConsumed;

  @NonNull
  public final TextView tvLane;

  @NonNull
  public final TextView tvLapTime;

  @NonNull
  public final TextView tvMainStraightTime;

  @NonNull
  public final TextView tvMaxVoltage;

  @NonNull
  public final TextView tvPeakCurrent;

  @NonNull
  public final TextView tvStraightTime;

  /**
   * The constructor is private, so the only path to an instance is bind, after all thirteen views
   * were found.
   */
  private LayoutLapDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAverageCurrent, @NonNull TextView tvBrakeTime, @NonNull TextView tvCar,
      @NonNull TextView tvCircuit, @NonNull TextView tvDate, @NonNull TextView tvDriver,
      @NonNull TextView tvEnergyConsumed, @NonNull TextView tvLane, @NonNull TextView tvLapTime,
      @NonNull TextView tvMainStraightTime, @NonNull TextView tvMaxVoltage,
      @NonNull TextView tvPeakCurrent, @NonNull TextView tvStraightTime) {
    this.rootView = rootView;
    this.tvAverageCurrent = tvAverageCurrent;
    this.tvBrakeTime = tvBrakeTime;
    this.tvCar = tvCar;
    this.tvCircuit = tvCircuit;
    this.tvDate = tvDate;
    this.tvDriver = tvDriver;
    this.tvEnergyConsumed = tvEnergyConsumed;
    this.tvLane = tvLane;
    this.tvLapTime = tvLapTime;
    this.tvMainStraightTime = tvMainStraightTime;
    this.tvMaxVoltage = tvMaxVoltage;
    this.tvPeakCurrent = tvPeakCurrent;
    this.tvStraightTime = tvStraightTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLapDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut uses no parent and no attach, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLapDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so that inflate returns this layout's own root, not the parent; bind
    // needs that root for its lookups and its cast.
    View root = inflater.inflate(R.layout.layout_lap_details, parent, false);
    if (attachToParent) {
      // A non-null parent is needed whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLapDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order; the first null breaks out of this block with id still set, so
    // later views are not checked and the code below reports that one view.
    missingId: {
      id = R.id.tvAverageCurrent;
      TextView tvAverageCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvAverageCurrent == null) {
        break missingId;
      }

      id = R.id.tvBrakeTime;
      TextView tvBrakeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvBrakeTime == null) {
        break missingId;
      }

      id = R.id.tvCar;
      TextView tvCar = ViewBindings.findChildViewById(rootView, id);
      if (tvCar == null) {
        break missingId;
      }

      id = R.id.tvCircuit;
      TextView tvCircuit = ViewBindings.findChildViewById(rootView, id);
      if (tvCircuit == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDriver;
      TextView tvDriver = ViewBindings.findChildViewById(rootView, id);
      if (tvDriver == null) {
        break missingId;
      }

      id = R.id.tvEnergyConsumed;
      TextView tvEnergyConsumed = ViewBindings.findChildViewById(rootView, id);
      if (tvEnergyConsumed == null) {
        break missingId;
      }

      id = R.id.tvLane;
      TextView tvLane = ViewBindings.findChildViewById(rootView, id);
      if (tvLane == null) {
        break missingId;
      }

      id = R.id.tvLapTime;
      TextView tvLapTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLapTime == null) {
        break missingId;
      }

      id = R.id.tvMainStraightTime;
      TextView tvMainStraightTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMainStraightTime == null) {
        break missingId;
      }

      id = R.id.tvMaxVoltage;
      TextView tvMaxVoltage = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxVoltage == null) {
        break missingId;
      }

      id = R.id.tvPeakCurrent;
      TextView tvPeakCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvPeakCurrent == null) {
        break missingId;
      }

      id = R.id.tvStraightTime;
      TextView tvStraightTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStraightTime == null) {
        break missingId;
      }

      // This line is reached only after all thirteen lookups passed; the cast fails with
      // ClassCastException if rootView is not a LinearLayout.
      return new LayoutLapDetailsBinding((LinearLayout) rootView, tvAverageCurrent, tvBrakeTime,
          tvCar, tvCircuit, tvDate, tvDriver, tvEnergyConsumed, tvLane, tvLapTime,
          tvMainStraightTime, tvMaxVoltage, tvPeakCurrent, tvStraightTime);
    }
    // Example: if tvMaxVoltage and tvPeakCurrent are both missing, the lookups stop at
    // tvMaxVoltage because it comes first, and the message names its resource, of the form
    // package:id/tvMaxVoltage.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never get a partial
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
