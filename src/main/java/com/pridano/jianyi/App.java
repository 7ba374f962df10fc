package com.pridano.jianyi;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pridano.jianyi.prefrences.PreferencesRepository;
import com.pridano.jianyi.utils.PreferencesUtil;
import com.rd.veuisdk.SdkEntry;

/**
 * Sets up what the screens need before any of them starts: Fresco (SimpleDraweeView refuses to
 * inflate without it), the preferences and the SDK with its default paths (no app key).
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco must be set up before any layout with a SimpleDraweeView inflates, so it comes
        // first.
        Fresco.initialize(this);
        // Screens call getDefaultInstance without a context, and it returns null until this line
        // has run.
        PreferencesRepository.init(this);
        PreferencesUtil.init(this);
        // A failed SDK setup is only logged and the app still starts. SDK screens check the key
        // before they open.
        try {
            SdkEntry.initialize(this, null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
