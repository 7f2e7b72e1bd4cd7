/*
 * Binds the recording_confirmation layout, which holds three child subtrees that each get their
 * own binding. bind finds each subtree's root by ID beneath this root and passes it to the
 * matching child bind, giving nested access such as recordingReady.recordingConfirmationBtnRecord.
 * Missing views anywhere, in this layout or a child's, surface as NullPointerException.
 */
package tm.ping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tm.ping.R;

public final class RecordingConfirmationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentRecordingErrorBinding recordingError;

  @NonNull
  public final FragmentRecordingProcessingBinding recordingProcessing;

  @NonNull
  public final FragmentRecordingReadyBinding recordingReady;

  private RecordingConfirmationBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentRecordingErrorBinding recordingError,
      @NonNull FragmentRecordingProcessingBinding recordingProcessing,
      @NonNull FragmentRecordingReadyBinding recordingReady) {
    this.rootView = rootView;
    this.recordingError = recordingError;
    this.recordingProcessing = recordingProcessing;
    this.recordingReady = recordingReady;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecordingConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecordingConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because addView is then called on it directly.
    View root = inflater.inflate(R.layout.recording_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecordingConfirmationBinding bind(@NonNull View rootView) {
    int id;
    // Subtrees are found and bound in the order error, processing, ready; the block exits at the
    // first subtree root that is absent.
    missingId: {
      id = R.id.recording_error;
      View recordingError = ViewBindings.findChildViewById(rootView, id);
      if (recordingError == null) {
        break missingId;
      }
      // The child bind runs before the next sibling is searched and throws its own exception if
      // one of its inner views is missing, so an error can name an ID from the child layout
      // instead of this one.
      FragmentRecordingErrorBinding binding_recordingError = FragmentRecordingErrorBinding.bind(recordingError);

      id = R.id.recording_processing;
      View recordingProcessing = ViewBindings.findChildViewById(rootView, id);
      if (recordingProcessing == null) {
        break missingId;
      }
      FragmentRecordingProcessingBinding binding_recordingProcessing = FragmentRecordingProcessingBinding.bind(recordingProcessing);

      id = R.id.recording_ready;
      View recordingReady = ViewBindings.findChildViewById(rootView, id);
      if (recordingReady == null) {
        break missingId;
      }
      FragmentRecordingReadyBinding binding_recordingReady = FragmentRecordingReadyBinding.bind(recordingReady);

      return new RecordingConfirmationBinding((LinearLayout) rootView, binding_recordingError,
          binding_recordingProcessing, binding_recordingReady);
    }
    // Only reached for a missing subtree root; id then holds recording_error, recording_processing
    // or recording_ready, whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
