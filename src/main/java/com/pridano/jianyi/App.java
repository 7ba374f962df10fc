package com.pridano.jianyi;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pridano.jianyi.prefrences.PreferencesRepository;
import com.pridano.jianyi.utils.PreferencesUtil;

/**
 * Sets up what the screens need before any of them starts: Fresco (SimpleDraweeView refuses to
 * inflate without it) and the preferences.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        PreferencesRepository.init(this);
        PreferencesUtil.init(this);
    }
}
