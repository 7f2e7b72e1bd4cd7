package tm.ping.camera;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Asks the camera app for a photo into a cache file (cache path "photos/" shared through
 * FileProvider). On a photo it sends the caller's PendingIntent with the photo's Uri as
 * Intent.EXTRA_STREAM; on anything else nothing is sent. It finishes either way.
 */
public class CapturePhotoActivity extends Activity {
    static final String EXTRA_PENDING_INTENT = "pendingIntent";
    private static final String TAG = "camera.capture";
    private static final String EXTRA_PHOTO_URI = "photoUri";
    private static final int REQUEST_CAPTURE = 1;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated while the camera is open: keep waiting for its answer.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable(EXTRA_PHOTO_URI);
            return;
        }

        var dir = new File(getCacheDir(), "photos");
        dir.mkdirs();
        var file = new File(dir, "photo-" + System.currentTimeMillis() + ".jpg");
        photoUri = FileProvider.getUriForFile(this, "tm.ping.fileprovider", file);

        var intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_PHOTO_URI, photoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            var fillIn = new Intent();
            fillIn.putExtra(Intent.EXTRA_STREAM, photoUri);
            fillIn.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PendingIntent pendingIntent = getIntent().getParcelableExtra(EXTRA_PENDING_INTENT);
            try {
                pendingIntent.send(this, 0, fillIn);
            } catch (PendingIntent.CanceledException e) {
                Log.e(TAG, "Sending the photo failed", e);
            }
        }
        finish();
    }
}
