package tm.ping;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tm.ping.databinding.EmptyBinding;

/**
 * Launcher activity. Stands in for the app's main screens (sign-in, lists, issue details, the
 * new-issue window, the paywall), which lie outside this code; they are opened through this
 * activity with a data URI (see AppService). It only shows layout `empty`.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EmptyBinding.inflate(getLayoutInflater()).getRoot());
    }
}
