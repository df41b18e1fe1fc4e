// Stand-in for the SenseTime silent liveness SDK (com.sensetime.liveness.silent), which no registry serves: the
// capture screen. There is no camera here: the screen shows a plain grey "preview" and a capture button
// (id android.R.id.button1, text 拍摄). Capture puts a plain 640x480 JPEG frame, with the face rectangle in its
// middle, into SilentLivenessImageHolder and finishes with RESULT_OK. Cancelling is the Back key: the activity
// then finishes with RESULT_CANCELED (0), the SDK's cancel code.
package com.sensetime.liveness.silent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

public class SilentLivenessActivity extends Activity {

    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;
    private static final int FRAME_COLOR = 0xFF9E9E9E;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);

        TextView preview = new TextView(this);
        preview.setText("请正对屏幕");
        preview.setTextColor(Color.BLACK);
        preview.setGravity(Gravity.CENTER);
        preview.setBackgroundColor(FRAME_COLOR);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button capture = new Button(this);
        capture.setId(android.R.id.button1);
        capture.setText("拍摄");
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        root.addView(capture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void capture() {
        Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        frame.eraseColor(FRAME_COLOR);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        frame.recycle();
        Rect face = new Rect(FRAME_WIDTH / 2 - 120, FRAME_HEIGHT / 2 - 150, FRAME_WIDTH / 2 + 120, FRAME_HEIGHT / 2 + 150);
        SilentLivenessImageHolder.setResult(out.toByteArray(), face);
        setResult(RESULT_OK);
        finish();
    }
}
