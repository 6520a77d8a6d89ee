package com.solteno.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

/**
 * Asks the system for the screen-capture permission that the blur background needs, and finishes
 * when the answer comes back.
 */
public class ProjectionActivity extends Activity {

    private static final int REQUEST_PROJECTION = 1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MediaProjectionManager projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_PROJECTION);
    }

    /**
     * Finishes on any answer, granted or cancelled, and for any request code; the granted data is
     * neither kept nor passed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
    }
}
