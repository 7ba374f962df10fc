// Stand-in for the SDK UI's export configuration (outside code that no registry serves): the
// builder keeps what the app sets, and the editor screen exports with it.
package com.rd.veuisdk.manager;

import android.graphics.RectF;

public class ExportConfiguration {
    public String savePath;
    public int videoMaxWH, videoFrameRate, watermarkShowMode, textWatermarkSize, textWatermarkColor, textWatermarkShadowColor;
    public double videoBitRate;
    public String trailerPath, watermarkPath, textWatermarkContent;
    public float trailerDuration, videoDuration, importVideoDuration;
    public boolean enableTextWatermark;
    public RectF watermarkPosition;

    public static class Builder {
        private final ExportConfiguration c = new ExportConfiguration();

        public Builder setSavePath(String s) { c.savePath = s; return this; }
        public Builder setVideoMaxWH(int v) { c.videoMaxWH = v; return this; }
        public Builder setVideoBitRate(double mbps) { c.videoBitRate = mbps; return this; }
        public Builder setVideoFrameRate(int v) { c.videoFrameRate = v; return this; }
        public Builder setTrailerPath(String s) { c.trailerPath = s; return this; }
        public Builder setTrailerDuration(float v) { c.trailerDuration = v; return this; }
        public Builder setVideoDuration(float v) { c.videoDuration = v; return this; }
        public Builder setImportVideoDuration(float v) { c.importVideoDuration = v; return this; }
        public Builder setWatermarkPath(String s) { c.watermarkPath = s; return this; }
        public Builder setWatermarkShowMode(int v) { c.watermarkShowMode = v; return this; }
        public Builder setWatermarkPosition(RectF r) { c.watermarkPosition = r; return this; }
        public Builder enableTextWatermark(boolean b) { c.enableTextWatermark = b; return this; }
        public Builder setTextWatermarkContent(String s) { c.textWatermarkContent = s; return this; }
        public Builder setTextWatermarkSize(int v) { c.textWatermarkSize = v; return this; }
        public Builder setTextWatermarkColor(int v) { c.textWatermarkColor = v; return this; }
        public Builder setTextWatermarkShadowColor(int v) { c.textWatermarkShadowColor = v; return this; }

        public ExportConfiguration get() {
            return c;
        }
    }
}
