// Stand-in for the camera scan screen of the libzxing library (not served by any registry).
// The camera is a device: on a phone this screen would scan a code and finish with RESULT_OK and
// the scanned text in extra "result". Here it only shows a text and returns nothing by itself.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText("扫描二维码");
        setContentView(textView);
    }
}
