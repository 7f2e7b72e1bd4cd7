package tm.ping.widgets.issues.list;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        public static int add_issue_from_camera_open_app_button = 2131230793;
        public static int add_issue_open_app_button = 2131230794;
        public static int app_icon = 2131230806;
        public static int bottom_bar = 2131230820;
        public static int header = 2131230927;
        public static int issue_checklist = 2131230950;
        public static int issue_checklist_wrapper = 2131230951;
        public static int issue_dueDate = 2131230952;
        public static int issue_dueDate_icon = 2131230953;
        public static int issue_dueDate_wrapper = 2131230954;
        public static int issue_list_item = 2131230955;
        public static int issue_resolved_state = 2131230956;
        public static int issue_title = 2131230957;
        public static int issues_list = 2131230958;
        public static int list_name = 2131230975;
        public static int logged_out = 2131230976;
        public static int logged_out_text = 2131230977;
        public static int microphone_open_app_button = 2131231006;
        public static int new_issue_button = 2131231048;
        public static int new_issue_from_camera_button = 2131231049;
        public static int no_issues = 2131231051;
        public static int no_issues_text = 2131231052;
        public static int record_issue_start_button = 2131231096;
    }

    public static final class layout {
        private layout() {}

        public static int issue_list_widget = 2131427384;
        public static int issues_list_widget_item = 2131427385;
    }

    public static final class xml {
        private xml() {}

        public static int issue_list_widget_info = 2131951623;
    }
}
