/*
 * Ties the fragment_live_data layout to typed references for a chart-library LineChart, two
 * LinearLayout containers, and three lap TextViews under a ConstraintLayout root. inflate creates
 * the view tree and passes its root to bind. bind finds the six views in a fixed order and stops
 * at the first one that is absent. An instance is built only when all six exist, so no field is
 * ever null.
 */
package com.welsario.greenbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsario.greenbox.R;
import com.github.mikephil.charting.charts.LineChart;

public final class FragmentLiveDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The line chart from the charting library; the layout must declare this exact view type for the
   * lookup's result to be usable as a LineChart.
   */
  @NonNull
  public final LineChart chart;

  @NonNull
  public final LinearLayout fastestLapContainer;

  @NonNull
  public final LinearLayout lapInfoContainer;

  @NonNull
  public final TextView tvCurrentLap;

  @NonNull
  public final TextView tvFastestLap;

  @NonNull
  public final TextView tvLastLap;

  /**
   * Private, so fields are filled only with views that bind has already checked.
   */
  private FragmentLiveDataBinding(@NonNull ConstraintLayout rootView, @NonNull LineChart chart,
      @NonNull LinearLayout fastestLapContainer, @NonNull LinearLayout lapInfoContainer,
      @NonNull TextView tvCurrentLap, @NonNull TextView tvFastestLap, @NonNull TextView tvLastLap) {
    this.rootView = rootView;
    this.chart = chart;
    this.fastestLapContainer = fastestLapContainer;
    this.lapInfoContainer = lapInfoContainer;
    this.tvCurrentLap = tvCurrentLap;
    this.tvFastestLap = tvFastestLap;
    this.tvLastLap = tvLastLap;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent, so no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is not asked to attach, so it returns the layout root. Attaching is done
    // manually afterwards.
    View root = inflater.inflate(R.layout.fragment_live_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveDataBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the constructor and falls through to the error below.
    missingId: {
      id = R.id.chart;
      LineChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = R.id.fastestLapContainer;
      LinearLayout fastestLapContainer = ViewBindings.findChildViewById(rootView, id);
      if (fastestLapContainer == null) {
        break missingId;
      }

      id = R.id.lapInfoContainer;
      LinearLayout lapInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (lapInfoContainer == null) {
        break missingId;
      }

      // The three lap TextViews are checked after both containers. If lapInfoContainer is missing,
      // the error names it even when tvCurrentLap is also gone.
      id = R.id.tvCurrentLap;
      TextView tvCurrentLap = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentLap == null) {
        break missingId;
      }

      id = R.id.tvFastestLap;
      TextView tvFastestLap = ViewBindings.findChildViewById(rootView, id);
      if (tvFastestLap == null) {
        break missingId;
      }

      id = R.id.tvLastLap;
      TextView tvLastLap = ViewBindings.findChildViewById(rootView, id);
      if (tvLastLap == null) {
        break missingId;
      }

      // Throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new FragmentLiveDataBinding((ConstraintLayout) rootView, chart, fastestLapContainer,
          lapInfoContainer, tvCurrentLap, tvFastestLap, tvLastLap);
    }
    // id still holds the first failed lookup, so the message names exactly one view, for example
    // ending in id/chart when the chart is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
