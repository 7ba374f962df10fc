// Stand-in for the SDK UI's service (outside code that no registry serves): it keeps the editor,
// export and camera configurations that the app hands in, for the SDK's screens to read.
package com.rd.veuisdk;

import com.rd.veuisdk.manager.CameraConfiguration;
import com.rd.veuisdk.manager.ExportConfiguration;
import com.rd.veuisdk.manager.UIConfiguration;

public class SdkService {
    private UIConfiguration mUIConfig = new UIConfiguration.Builder().get();
    private ExportConfiguration mExportConfig = new ExportConfiguration.Builder().get();
    private CameraConfiguration mCameraConfig = new CameraConfiguration.Builder().get();

    public void initConfiguration(ExportConfiguration exportConfig, UIConfiguration uiConfig) {
        mExportConfig = exportConfig;
        mUIConfig = uiConfig;
    }

    public void initConfiguration(CameraConfiguration cameraConfig) {
        mCameraConfig = cameraConfig;
    }

    public UIConfiguration getUIConfig() {
        return mUIConfig;
    }

    public ExportConfiguration getExportConfig() {
        return mExportConfig;
    }

    public CameraConfiguration getCameraConfig() {
        return mCameraConfig;
    }
}
