// Plain stand-in for the SDK's text-video (字说) screen (outside code that no registry
// serves): a screen that shows its name.
package com.rd.veuisdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ZishuoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText("字说");
        setContentView(title);
    }
}
