/*
 * Binds the fragment_recording_error layout to typed fields: inflate builds the view tree,
 * optionally adds it to a parent and passes it to bind, which looks up four required children by
 * ID. bind either returns a binding with every field non-null or throws at the first missing view,
 * naming its resource. RecordingConfirmationBinding also calls bind on one of its own subtrees.
 */
package tm.ping.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tm.ping.R;

public final class FragmentRecordingErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout02;

  @NonNull
  public final Button recordingErrorBtnAck;

  @NonNull
  public final TextView recordingErrorDescription;

  @NonNull
  public final TextView recordingErrorTitle;

  private FragmentRecordingErrorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout02, @NonNull Button recordingErrorBtnAck,
      @NonNull TextView recordingErrorDescription, @NonNull TextView recordingErrorTitle) {
    this.rootView = rootView;
    this.LinearLayout02 = LinearLayout02;
    this.recordingErrorBtnAck = recordingErrorBtnAck;
    this.recordingErrorDescription = recordingErrorDescription;
    this.recordingErrorTitle = recordingErrorTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordingErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attachToParent true needs a non-null parent, because addView is then called on it directly.
    View root = inflater.inflate(R.layout.fragment_recording_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordingErrorBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block to the shared error path, where id
    // still holds the ID just searched.
    missingId: {
      id = R.id.LinearLayout02;
      LinearLayout LinearLayout02 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout02 == null) {
        break missingId;
      }

      id = R.id.recording_error_btn_ack;
      Button recordingErrorBtnAck = ViewBindings.findChildViewById(rootView, id);
      if (recordingErrorBtnAck == null) {
        break missingId;
      }

      id = R.id.recording_error_description;
      TextView recordingErrorDescription = ViewBindings.findChildViewById(rootView, id);
      if (recordingErrorDescription == null) {
        break missingId;
      }

      id = R.id.recording_error_title;
      TextView recordingErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingErrorTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new FragmentRecordingErrorBinding((LinearLayout) rootView, LinearLayout02,
          recordingErrorBtnAck, recordingErrorDescription, recordingErrorTitle);
    }
    // If only the description is absent, id is R.id.recording_error_description at the break, and
    // the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
