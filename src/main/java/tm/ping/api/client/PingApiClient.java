package tm.ping.api.client;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import tm.ping.R;

/** JSON over HTTP to the API at R.string.api_base_url, as the signed-in user when there is one. */
public class PingApiClient {
    private final IssuesApi issues = new IssuesApi(this);

    public IssuesApi issues() {
        return issues;
    }

    /** Sends the body (if any) as JSON and returns the answer's text; a non-2xx answer throws. */
    public String request(Context context, String method, String path, JSONObject body)
            throws IOException, UnsuccessfulResponseCode {
        return request(context, method, path, body, PingApiFactory.getToken(context));
    }

    /** As above, as the user of the given token; a null token sends no identity. */
    public String request(Context context, String method, String path, JSONObject body, String token)
            throws IOException, UnsuccessfulResponseCode {
        var url = new URL(context.getString(R.string.api_base_url) + path);
        var connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (var out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            var code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new UnsuccessfulResponseCode(code);
            }
            try (var in = connection.getInputStream()) {
                return readText(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    private static String readText(InputStream in) throws IOException {
        var out = new ByteArrayOutputStream();
        var buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }
}
