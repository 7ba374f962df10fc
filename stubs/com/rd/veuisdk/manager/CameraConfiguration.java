// Stand-in for the SDK UI's camera configuration (outside code that no registry serves): the
// builder keeps what the app sets; the camera itself is a device and is not rebuilt.
package com.rd.veuisdk.manager;

import java.util.EnumMap;
import java.util.Map;

public class CameraConfiguration {
    public float videoMinTime, videoMaxTime, cameraMVMinTime, cameraMVMaxTime;
    public int cameraUIType, orientation;
    public boolean useMultiShoot, singleCameraSaveToAlbum, audioMute, enableFaceu, defaultRearCamera, enableAlbum,
            useCustomAlbum, hideMV, hidePhoto, hideRec, enableWatermark, enableAntiChange, enableFrontMirror,
            enablePlayMusic, enableBeauty;
    public byte[] pack;
    public String filterUrl;
    public String[] cloudMusic;
    public final Map<VEOSDBuilder.OSDState, Float> trailerTimes = new EnumMap<>(VEOSDBuilder.OSDState.class);

    public static class Builder {
        private final CameraConfiguration c = new CameraConfiguration();

        public Builder setVideoMinTime(float v) { c.videoMinTime = v; return this; }
        public Builder setVideoMaxTime(float v) { c.videoMaxTime = v; return this; }
        public Builder setCameraMVMinTime(float v) { c.cameraMVMinTime = v; return this; }
        public Builder setCameraMVMaxTime(float v) { c.cameraMVMaxTime = v; return this; }
        public Builder setCameraTrailerTime(VEOSDBuilder.OSDState state, float v) { c.trailerTimes.put(state, v); return this; }
        public Builder setCameraUIType(int v) { c.cameraUIType = v; return this; }
        public Builder setOrientation(int v) { c.orientation = v; return this; }
        public Builder useMultiShoot(boolean b) { c.useMultiShoot = b; return this; }
        public Builder setSingleCameraSaveToAlbum(boolean b) { c.singleCameraSaveToAlbum = b; return this; }
        public Builder setAudioMute(boolean b) { c.audioMute = b; return this; }
        public Builder enableFaceu(boolean b) { c.enableFaceu = b; return this; }
        public Builder setDefaultRearCamera(boolean b) { c.defaultRearCamera = b; return this; }
        public Builder enableAlbum(boolean b) { c.enableAlbum = b; return this; }
        public Builder useCustomAlbum(boolean b) { c.useCustomAlbum = b; return this; }
        public Builder hideMV(boolean b) { c.hideMV = b; return this; }
        public Builder hidePhoto(boolean b) { c.hidePhoto = b; return this; }
        public Builder hideRec(boolean b) { c.hideRec = b; return this; }
        public Builder enableWatermark(boolean b) { c.enableWatermark = b; return this; }
        public Builder enableAntiChange(boolean b) { c.enableAntiChange = b; return this; }
        public Builder enableFrontMirror(boolean b) { c.enableFrontMirror = b; return this; }
        public Builder enablePlayMusic(boolean b) { c.enablePlayMusic = b; return this; }
        public Builder enableBeauty(boolean b) { c.enableBeauty = b; return this; }
        public Builder setPack(byte[] pack) { c.pack = pack; return this; }
        public Builder setFilterUrl(String s) { c.filterUrl = s; return this; }
        public Builder setCloudMusicUrl(String... s) { c.cloudMusic = s; return this; }

        public CameraConfiguration get() {
            return c;
        }
    }
}
