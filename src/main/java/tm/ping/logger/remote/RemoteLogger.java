package tm.ping.logger.remote;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tm.ping.R;

/** Logs errors locally and sends them to the API's log without any user identity (no token). */
public class RemoteLogger {
    private static final String TAG = "remoteLogger";
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Context context;

    private RemoteLogger(Context context) {
        this.context = context;
    }

    public static RemoteLogger anonymous(Context context) {
        return new RemoteLogger(context.getApplicationContext());
    }

    public void error(String tag, String message, Exception e) {
        Log.e(tag, message, e);
        executor.execute(() -> {
            try {
                var body = new JSONObject()
                        .put("tag", tag)
                        .put("message", message)
                        .put("error", Log.getStackTraceString(e));
                var url = new URL(context.getString(R.string.api_base_url) + "/logs");
                var connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (var out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                var code = connection.getResponseCode();
                connection.disconnect();
                if (code < 200 || code >= 300) {
                    Log.w(TAG, "Error log not sent: HTTP " + code);
                }
            } catch (Exception ex) {
                Log.w(TAG, "Error log not sent", ex);
            }
        });
    }
}
