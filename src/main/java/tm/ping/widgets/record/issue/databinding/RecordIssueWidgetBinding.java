/*
 * Maps the widget layout's views to typed fields for code that inflates the layout as ordinary
 * views. inflate inflates the layout and hands the root to bind. bind looks up five child views by
 * id and throws with the resource name of the first one it can't find. The fields are set once, in
 * the private constructor.
 */
package tm.ping.widgets.record.issue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tm.ping.widgets.record.issue.R;

/**
 * A view binding.
 */
public final class RecordIssueWidgetBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, as ViewBinding requires.
     */
    private final LinearLayout rootView;

    public final LinearLayout header;

    public final ImageView imageView3;

    public final ImageButton logoButton;

    public final ImageButton microphoneOpenAppButton;

    public final ImageButton recordIssueStartButton;

    private RecordIssueWidgetBinding(LinearLayout rootView, LinearLayout header, ImageView imageView3,
            ImageButton logoButton, ImageButton microphoneOpenAppButton,
            ImageButton recordIssueStartButton) {
        this.rootView = rootView;
        this.header = header;
        this.imageView3 = imageView3;
        this.logoButton = logoButton;
        this.microphoneOpenAppButton = microphoneOpenAppButton;
        this.recordIssueStartButton = recordIssueStartButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static RecordIssueWidgetBinding inflate(LayoutInflater inflater) {
        // With no parent, the root is not attached and gets no layout params from a parent.
        return inflate(inflater, null, false);
    }

    public static RecordIssueWidgetBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches, so root is always the inflated layout and never the parent.
        // When attachToParent is true, parent must be non-null because it is added to by hand.
        View root = inflater.inflate(R.layout.record_issue_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout, or the cast on return throws ClassCastException. All five
     * ids have to resolve under it.
     */
    public static RecordIssueWidgetBinding bind(View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        // A break leaves the block with id still holding the lookup that failed, and control falls
        // through to the error below.
        missingId: {
            id = R.id.header;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.imageView3;
            ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
            if (imageView3 == null) {
                break missingId;
            }

            id = R.id.logo_button;
            ImageButton logoButton = ViewBindings.findChildViewById(rootView, id);
            if (logoButton == null) {
                break missingId;
            }

            id = R.id.microphone_open_app_button;
            ImageButton microphoneOpenAppButton = ViewBindings.findChildViewById(rootView, id);
            if (microphoneOpenAppButton == null) {
                break missingId;
            }

            id = R.id.record_issue_start_button;
            ImageButton recordIssueStartButton = ViewBindings.findChildViewById(rootView, id);
            if (recordIssueStartButton == null) {
                break missingId;
            }

            return new RecordIssueWidgetBinding((LinearLayout) rootView, header, imageView3,
                    logoButton, microphoneOpenAppButton, recordIssueStartButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as an exception naming it. bind never returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
