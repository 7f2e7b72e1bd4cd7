/*
 * Binds the fragment_recording_ready layout to sixteen public typed fields: four buttons, nine
 * text views, one progress bar and two inner LinearLayouts. inflate builds the view tree,
 * optionally attaches it, and passes it to bind, which looks up each child by ID in a fixed order
 * and throws NullPointerException naming the first one missing. A returned binding therefore has
 * every field non-null; RecordingConfirmationBinding reuses bind on one of its subtrees.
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

public final class FragmentRecordingReadyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four buttons are separate children found by separate IDs; because bind fails if any is
   * absent, code holding a binding can attach listeners without null checks.
   */
  @NonNull
  public final Button recordingConfirmationBtnCancel;

  @NonNull
  public final Button recordingConfirmationBtnConfirm;

  @NonNull
  public final Button recordingConfirmationBtnEdit;

  @NonNull
  public final Button recordingConfirmationBtnRecord;

  /**
   * The value views for assignee, due date and reminder each have a matching label view; the list
   * name and the two titles do not. All nine text views are required by bind.
   */
  @NonNull
  public final TextView recordingConfirmationTaskAssignee;

  @NonNull
  public final TextView recordingConfirmationTaskAssigneeLabel;

  @NonNull
  public final TextView recordingConfirmationTaskDueDate;

  @NonNull
  public final TextView recordingConfirmationTaskDueDateLabel;

  @NonNull
  public final TextView recordingConfirmationTaskListName;

  @NonNull
  public final TextView recordingConfirmationTaskReminder;

  @NonNull
  public final TextView recordingConfirmationTaskReminderLabel;

  @NonNull
  public final TextView recordingConfirmationTaskTitle;

  @NonNull
  public final TextView recordingConfirmationTitle;

  /**
   * The only ProgressBar in this binding; like every other field it is final and refers to the
   * view object found inside the bound tree.
   */
  @NonNull
  public final ProgressBar recordingSavingSpinner;

  /**
   * Declared and passed to the constructor last, although bind looks up these two containers
   * before any other view.
   */
  @NonNull
  public final LinearLayout LinearLayout02;

  @NonNull
  public final LinearLayout LinearLayout03;

  /**
   * Parameter order differs from lookup order in bind, and nine TextView parameters sit in a row,
   * so swapping two of them still compiles and assigns views to the wrong fields.
   */
  private FragmentRecordingReadyBinding(@NonNull LinearLayout rootView,
      @NonNull Button recordingConfirmationBtnCancel,
      @NonNull Button recordingConfirmationBtnConfirm, @NonNull Button recordingConfirmationBtnEdit,
      @NonNull Button recordingConfirmationBtnRecord,
      @NonNull TextView recordingConfirmationTaskAssignee,
      @NonNull TextView recordingConfirmationTaskAssigneeLabel,
      @NonNull TextView recordingConfirmationTaskDueDate,
      @NonNull TextView recordingConfirmationTaskDueDateLabel,
      @NonNull TextView recordingConfirmationTaskListName,
      @NonNull TextView recordingConfirmationTaskReminder,
      @NonNull TextView recordingConfirmationTaskReminderLabel,
      @NonNull TextView recordingConfirmationTaskTitle,
      @NonNull TextView recordingConfirmationTitle, @NonNull ProgressBar recordingSavingSpinner,
      @NonNull LinearLayout LinearLayout02, @NonNull LinearLayout LinearLayout03) {
    this.rootView = rootView;
    this.recordingConfirmationBtnCancel = recordingConfirmationBtnCancel;
    this.recordingConfirmationBtnConfirm = recordingConfirmationBtnConfirm;
    this.recordingConfirmationBtnEdit = recordingConfirmationBtnEdit;
    this.recordingConfirmationBtnRecord = recordingConfirmationBtnRecord;
    this.recordingConfirmationTaskAssignee = recordingConfirmationTaskAssignee;
    this.recordingConfirmationTaskAssigneeLabel = recordingConfirmationTaskAssigneeLabel;
    this.recordingConfirmationTaskDueDate = recordingConfirmationTaskDueDate;
    this.recordingConfirmationTaskDueDateLabel = recordingConfirmationTaskDueDateLabel;
    this.recordingConfirmationTaskListName = recordingConfirmationTaskListName;
    this.recordingConfirmationTaskReminder = recordingConfirmationTaskReminder;
    this.recordingConfirmationTaskReminderLabel = recordingConfirmationTaskReminderLabel;
    this.recordingConfirmationTaskTitle = recordingConfirmationTaskTitle;
    this.recordingConfirmationTitle = recordingConfirmationTitle;
    this.recordingSavingSpinner = recordingSavingSpinner;
    this.LinearLayout02 = LinearLayout02;
    this.LinearLayout03 = LinearLayout03;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordingReadyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordingReadyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for the root's layout parameters; attachToParent true requires a
    // non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_recording_ready, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordingReadyBinding bind(@NonNull View rootView) {
    // id is overwritten before every lookup, so when a break leaves the labelled block it holds
    // exactly the ID that returned null.
    int id;
    missingId: {
      // The two containers are checked first: a layout missing LinearLayout03 and a button reports
      // LinearLayout03, not the button.
      id = R.id.LinearLayout02;
      LinearLayout LinearLayout02 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout02 == null) {
        break missingId;
      }

      id = R.id.LinearLayout03;
      LinearLayout LinearLayout03 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout03 == null) {
        break missingId;
      }

      // Buttons follow the containers in cancel, confirm, edit, record order; a missing cancel
      // button hides any later gaps from the error message.
      id = R.id.recording_confirmation_btn_cancel;
      Button recordingConfirmationBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationBtnCancel == null) {
        break missingId;
      }

      id = R.id.recording_confirmation_btn_confirm;
      Button recordingConfirmationBtnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationBtnConfirm == null) {
        break missingId;
      }

      id = R.id.recording_confirmation_btn_edit;
      Button recordingConfirmationBtnEdit = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationBtnEdit == null) {
        break missingId;
      }

      id = R.id.recording_confirmation_btn_record;
      Button recordingConfirmationBtnRecord = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationBtnRecord == null) {
        break missingId;
      }

      // Label views are as required as the values they describe; removing a label from the layout
      // makes bind throw even if the value view remains.
      id = R.id.recording_confirmation_task_assignee;
      TextView recordingConfirmationTaskAssignee = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationTaskAssignee == null) {
        break missingId;
      }

      id = R.id.recording_confirmation_task_assignee_label;
      TextView recordingConfirmationTaskAssigneeLabel = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationTaskAssigneeLabel == null) {
        break missingId;
      }

      id = R.id.recording_confirmation_task_due_date;
      TextView recordingConfirmationTaskDueDate = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationTaskDueDate == null) {
        break missingId;
      }

      id = R.id.recording_confirmation_task_due_date_label;
      TextView recordingConfirmationTaskDueDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationTaskDueDateLabel == null) {
        break missingId;
      }

      id = R.id.recording_confirmation_task_list_name;
      TextView recordingConfirmationTaskListName = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationTaskListName == null) {
        break missingId;
      }

      id = R.id.recording_confirmation_task_reminder;
      TextView recordingConfirmationTaskReminder = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationTaskReminder == null) {
        break missingId;
      }

      id = R.id.recording_confirmation_task_reminder_label;
      TextView recordingConfirmationTaskReminderLabel = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationTaskReminderLabel == null) {
        break missingId;
      }

      id = R.id.recording_confirmation_task_title;
      TextView recordingConfirmationTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationTaskTitle == null) {
        break missingId;
      }

      // This title ID is a different resource from recording_confirmation_task_title above; both
      // must exist.
      id = R.id.recording_confirmation_title;
      TextView recordingConfirmationTitle = ViewBindings.findChildViewById(rootView, id);
      if (recordingConfirmationTitle == null) {
        break missingId;
      }

      // The spinner is the last lookup, so it is reported only when every other view was found.
      id = R.id.recording_saving_spinner;
      ProgressBar recordingSavingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (recordingSavingSpinner == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only here, after all sixteen lookups succeed, so a wrong
      // root type fails with ClassCastException rather than the missing-view error.
      return new FragmentRecordingReadyBinding((LinearLayout) rootView,
          recordingConfirmationBtnCancel, recordingConfirmationBtnConfirm,
          recordingConfirmationBtnEdit, recordingConfirmationBtnRecord,
          recordingConfirmationTaskAssignee, recordingConfirmationTaskAssigneeLabel,
          recordingConfirmationTaskDueDate, recordingConfirmationTaskDueDateLabel,
          recordingConfirmationTaskListName, recordingConfirmationTaskReminder,
          recordingConfirmationTaskReminderLabel, recordingConfirmationTaskTitle,
          recordingConfirmationTitle, recordingSavingSpinner, LinearLayout02, LinearLayout03);
    }
    // Example: a layout missing only recording_confirmation_task_reminder breaks out after that
    // lookup, getResourceName turns its ID into the full resource name, and the exception message
    // ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
