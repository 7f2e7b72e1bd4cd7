/*
 * Binds the fragment_recording_processing layout: inflate builds the view tree, optionally
 * attaches it, and passes it to bind. bind exposes the root LinearLayout twice, as the private
 * root and as idRLBottomSheet, plus four children looked up by ID, and throws NullPointerException
 * naming the first child it cannot find. RecordingConfirmationBinding reuses bind on one of its
 * subtrees.
 */
package tm.ping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tm.ping.R;

public final class FragmentRecordingProcessingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout idRLBottomSheet;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final ProgressBar recordingConfirmationProgressBar;

  @NonNull
  public final TextView recordingConfirmationTitle;

  @NonNull
  public final Button recordingProcessingCancelBtn;

  private FragmentRecordingProcessingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout idRLBottomSheet, @NonNull LinearLayout linearLayout1,
      @NonNull ProgressBar recordingConfirmationProgressBar,
      @NonNull TextView recordingConfirmationTitle,
      @NonNull Button recordingProcessingCancelBtn) {
    this.rootView = rootView;
    this.idRLBottomSheet = idRLBottomSheet;
    this.linearLayout1 = linearLayout1;
    this.recordingConfirmationProgressBar = recordingConfirmationProgressBar;
    this.recordingConfirmationTitle = recordingConfirmationTitle;
    this.recordingProcessingCancelBtn = recordingProcessingCancelBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordingProcessingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingProcessingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; with attachToParent true it must be non-null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.fragment_recording_processing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a LinearLayout throws ClassCastException at the first cast, before any
   * child lookup.
   */
  @NonNull
  public static FragmentRecordingProcessingBinding bind(@NonNull View rootView) {
    // The root layout itself is the bottom sheet
    LinearLayout idRLBottomSheet = (LinearLayout) rootView;

    // findChildViewById searches only below rootView, so the root cannot be found by ID; that is
    // why idRLBottomSheet is the cast root rather than a lookup result.
    int id;
    // Lookups run in this order and stop at the first null, so when several views are missing only
    // the earliest is reported.
    missingId: {
      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.recording_confirmation_progress_bar;
      ProgressBar recordingConfirmationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationProgressBar == null) {
        break missingId;
      }

      id = R.id.recording_confirmation_title;
      TextView recordingConfirmationTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationTitle == null) {
        break missingId;
      }

      id = R.id.recording_processing_cancel_btn;
      Button recordingProcessingCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (recordingProcessingCancelBtn == null) {
        break missingId;
      }

      // rootView and idRLBottomSheet are passed as the same object, so either field reaches the
      // root.
      return new FragmentRecordingProcessingBinding((LinearLayout) rootView, idRLBottomSheet,
          linearLayout1, recordingConfirmationProgressBar, recordingConfirmationTitle,
          recordingProcessingCancelBtn);
    }
    // Example: a layout lacking both the progress bar and the cancel button fails with the
    // progress bar's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
