package tm.ping.camera;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class CameraService {
    /** Asks the camera for a photo; on a photo, pendingIntent is sent with its Uri in EXTRA_STREAM. */
    public static void capturePhoto(Context context, PendingIntent pendingIntent) {
        var intent = new Intent(context, CapturePhotoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CapturePhotoActivity.EXTRA_PENDING_INTENT, pendingIntent);
        context.startActivity(intent);
    }
}
