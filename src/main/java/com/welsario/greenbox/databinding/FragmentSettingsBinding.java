/*
 * Binds the settings screen layout to typed references. bind takes a ScrollView root, looks up
 * nine required child views by id in a fixed order and passes them to a private constructor, so a
 * binding exists only when every view was found. Both inflate overloads build the tree from
 * R.layout.fragment_settings and then go through bind, so they share its lookup and failure path.
 * Callers reach the switch, the six text fields and the two buttons through the public fields, and
 * use getRoot for the top view.
 */
package com.welsario.greenbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsario.greenbox.R;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The top of the inflated tree is kept private, so callers reach it only through getRoot, which
   * returns it typed as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Switch announceTimesSwitch;

  @NonNull
  public final EditText carEditText;

  @NonNull
  public final EditText circuitEditText;

  @NonNull
  public final EditText detectionTimeEditText;

  @NonNull
  public final EditText driverEditText;

  @NonNull
  public final EditText laneEditText;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final EditText minLapTimeEditText;

  @NonNull
  public final Button saveSettingsButton;

  /**
   * The constructor is private, so instances come only from bind, which passes non-null views
   * after checking each lookup.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull Switch announceTimesSwitch, @NonNull EditText carEditText,
      @NonNull EditText circuitEditText, @NonNull EditText detectionTimeEditText,
      @NonNull EditText driverEditText, @NonNull EditText laneEditText, @NonNull Button logoutButton,
      @NonNull EditText minLapTimeEditText, @NonNull Button saveSettingsButton) {
    this.rootView = rootView;
    this.announceTimesSwitch = announceTimesSwitch;
    this.carEditText = carEditText;
    this.circuitEditText = circuitEditText;
    this.detectionTimeEditText = detectionTimeEditText;
    this.driverEditText = driverEditText;
    this.laneEditText = laneEditText;
    this.logoutButton = logoutButton;
    this.minLapTimeEditText = minLapTimeEditText;
    this.saveSettingsButton = saveSettingsButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent and no attachment, so the root gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the layout's root attributes can produce matching layout params, but
    // attach is always false here; attaching, if asked for, is done by the explicit addView below.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since parent is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below with id still
    // naming that view, so only the first missing view in this order is reported.
    missingId: {
      id = R.id.announceTimesSwitch;
      Switch announceTimesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (announceTimesSwitch == null) {
        break missingId;
      }

      id = R.id.carEditText;
      EditText carEditText = ViewBindings.findChildViewById(rootView, id);
      if (carEditText == null) {
        break missingId;
      }

      id = R.id.circuitEditText;
      EditText circuitEditText = ViewBindings.findChildViewById(rootView, id);
      if (circuitEditText == null) {
        break missingId;
      }

      id = R.id.detectionTimeEditText;
      EditText detectionTimeEditText = ViewBindings.findChildViewById(rootView, id);
      if (detectionTimeEditText == null) {
        break missingId;
      }

      id = R.id.driverEditText;
      EditText driverEditText = ViewBindings.findChildViewById(rootView, id);
      if (driverEditText == null) {
        break missingId;
      }

      id = R.id.laneEditText;
      EditText laneEditText = ViewBindings.findChildViewById(rootView, id);
      if (laneEditText == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.minLapTimeEditText;
      EditText minLapTimeEditText = ViewBindings.findChildViewById(rootView, id);
      if (minLapTimeEditText == null) {
        break missingId;
      }

      id = R.id.saveSettingsButton;
      Button saveSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (saveSettingsButton == null) {
        break missingId;
      }

      // This line is reached only when all nine lookups succeeded; the cast throws
      // ClassCastException if rootView is not a ScrollView.
      return new FragmentSettingsBinding((ScrollView) rootView, announceTimesSwitch, carEditText,
          circuitEditText, detectionTimeEditText, driverEditText, laneEditText, logoutButton,
          minLapTimeEditText, saveSettingsButton);
    }
    // Example: if carEditText is absent, id still holds R.id.carEditText, and the message ends
    // with its full resource name, of the form package:id/carEditText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
