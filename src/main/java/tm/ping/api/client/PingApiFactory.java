package tm.ping.api.client;

import android.content.Context;

/** Builds the API client and reads the signed-in user's token; nothing else reads the token. */
public class PingApiFactory {
    public static PingApiClient create() {
        return new PingApiClient();
    }

    /** The token the app's sign-in kept in SharedPreferences "ping", or null when logged out. */
    public static String getToken(Context context) {
        var token = context.getSharedPreferences("ping", Context.MODE_PRIVATE).getString("auth.token", null);
        return token == null || token.isEmpty() ? null : token;
    }
}
