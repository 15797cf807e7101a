/*
 * Ties the activity_main layout to typed references for twelve child views: an email field, two
 * buttons, a message text, six separate pin EditTexts, the pin container, and a progress bar.
 * inflate builds the tree and passes its root to bind. bind looks up the views one by one and
 * builds the instance only if all twelve are present, otherwise it throws. The root is a
 * LinearLayout, returned by getRoot.
 */
package com.welsario.greenbox.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsario.greenbox.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final TextView messageTextView;

  /**
   * The six pin inputs are held as separate fields. Code that walks them in order has to name
   * pinInput1 through pinInput6 itself, because no array or list links them.
   */
  @NonNull
  public final EditText pinInput1;

  @NonNull
  public final EditText pinInput2;

  @NonNull
  public final EditText pinInput3;

  @NonNull
  public final EditText pinInput4;

  @NonNull
  public final EditText pinInput5;

  @NonNull
  public final EditText pinInput6;

  @NonNull
  public final LinearLayout pinInputContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button submitButton;

  /**
   * Private, so the only route in is bind, after all twelve lookups have succeeded.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull EditText emailInput,
      @NonNull Button logoutButton, @NonNull TextView messageTextView, @NonNull EditText pinInput1,
      @NonNull EditText pinInput2, @NonNull EditText pinInput3, @NonNull EditText pinInput4,
      @NonNull EditText pinInput5, @NonNull EditText pinInput6,
      @NonNull LinearLayout pinInputContainer, @NonNull ProgressBar progressBar,
      @NonNull Button submitButton) {
    this.rootView = rootView;
    this.emailInput = emailInput;
    this.logoutButton = logoutButton;
    this.messageTextView = messageTextView;
    this.pinInput1 = pinInput1;
    this.pinInput2 = pinInput2;
    this.pinInput3 = pinInput3;
    this.pinInput4 = pinInput4;
    this.pinInput5 = pinInput5;
    this.pinInput6 = pinInput6;
    this.pinInputContainer = pinInputContainer;
    this.progressBar = progressBar;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept out of the inflater, which would otherwise return the parent rather
    // than this layout's root. When it is true, the root is added to the parent by hand.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Leaving this block through a break skips the constructor call and reaches the throw below.
    missingId: {
      id = R.id.emailInput;
      // findChildViewById searches below the root's children, not the root itself. An id placed on
      // the root LinearLayout would therefore come back null here.
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextView messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      // Each pin input has its own id and check. A layout missing only pinInput4 passes the first
      // three, then fails naming pinInput4.
      id = R.id.pinInput1;
      EditText pinInput1 = ViewBindings.findChildViewById(rootView, id);
      if (pinInput1 == null) {
        break missingId;
      }

      id = R.id.pinInput2;
      EditText pinInput2 = ViewBindings.findChildViewById(rootView, id);
      if (pinInput2 == null) {
        break missingId;
      }

      id = R.id.pinInput3;
      EditText pinInput3 = ViewBindings.findChildViewById(rootView, id);
      if (pinInput3 == null) {
        break missingId;
      }

      id = R.id.pinInput4;
      EditText pinInput4 = ViewBindings.findChildViewById(rootView, id);
      if (pinInput4 == null) {
        break missingId;
      }

      id = R.id.pinInput5;
      EditText pinInput5 = ViewBindings.findChildViewById(rootView, id);
      if (pinInput5 == null) {
        break missingId;
      }

      id = R.id.pinInput6;
      EditText pinInput6 = ViewBindings.findChildViewById(rootView, id);
      if (pinInput6 == null) {
        break missingId;
      }

      id = R.id.pinInputContainer;
      LinearLayout pinInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (pinInputContainer == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // The root must really be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityMainBinding((LinearLayout) rootView, emailInput, logoutButton,
          messageTextView, pinInput1, pinInput2, pinInput3, pinInput4, pinInput5, pinInput6,
          pinInputContainer, progressBar, submitButton);
    }
    // id holds the first failed lookup. If emailInput and submitButton are both missing,
    // emailInput is the one named, as a package:id/emailInput resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
