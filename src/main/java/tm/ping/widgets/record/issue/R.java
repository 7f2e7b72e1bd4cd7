package tm.ping.widgets.record.issue;

public final class R {
    private R() {}

    public static final class color {
        public static int divider = 2131034220;

        private color() {}
    }

    public static final class drawable {
        public static int app_widget_background = 2131165304;
        public static int app_widget_inner_view_background = 2131165305;
        public static int example_appwidget_preview = 2131165354;

        private drawable() {}
    }

    public static final class id {
        public static int header = 2131230927;
        public static int imageView3 = 2131230943;
        public static int logo_button = 2131230978;
        public static int microphone_open_app_button = 2131231006;
        public static int record_issue_start_button = 2131231096;

        private id() {}
    }

    public static final class layout {
        public static int record_issue_widget = 2131427453;

        private layout() {}
    }

    public static final class style {
        public static int MyWidgetTheme = 2131820870;
        public static int Widget_Android_AppWidget_Container = 2131821317;
        public static int Widget_Android_AppWidget_InnerView = 2131821318;

        private style() {}
    }

    public static final class xml {
        public static int record_issue_widget_info = 2131951625;

        private xml() {}
    }

}
