// Stands in for the SDK's editor com.rd.veuisdk.VideoEditActivity (outside code that no registry
// serves): previews the scenes of "intent_extra_scene" (or one scene per media of
// "extra_media_list") in a VirtualVideoView and exports them with VirtualVideo.export, as the
// export configuration of SdkService says, into its save path (DCIM/rdve when none is set).
// Success returns the file in "edit_result"; any other end code is shown to the user.
package com.rd.veuisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.auth.RdAuth;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.VirtualVideoView;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.exception.InvalidStateException;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.AEFragmentInfo;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.Trailer;
import com.rd.vecore.models.VideoConfig;
import com.rd.vecore.models.Watermark;
import com.rd.vecore.utils.AEFragmentUtils;
import com.rd.veuisdk.fragment.AEPageFragment;
import com.rd.veuisdk.manager.ExportConfiguration;
import com.rd.veuisdk.utils.SysAlertDialog;

import java.io.File;
import java.util.ArrayList;

public class VideoEditActivity extends Activity {
    public static final String EXTRA_MEDIA_LIST = "extra_media_list";
    public static final String INTENT_EXTRA_SCENE = "intent_extra_scene";
    public static final String EDIT_RESULT = "edit_result";

    private final ArrayList<Scene> mScenes = new ArrayList<>();
    private VirtualVideoView mVideoView;
    private TextView mStatus;
    private AEFragmentInfo mAEFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Scene> scenes = getIntent().getParcelableArrayListExtra(INTENT_EXTRA_SCENE);
        if (scenes != null) {
            mScenes.addAll(scenes);
        }
        ArrayList<MediaObject> media = getIntent().getParcelableArrayListExtra(EXTRA_MEDIA_LIST);
        if (mScenes.isEmpty() && media != null) {
            for (MediaObject object : media) {
                mScenes.add(VirtualVideo.createScene().addMedia(object));
            }
        }

        String ae = getIntent().getStringExtra(AEPageFragment.INTENT_EXTRA_AE);
        if (ae != null) {
            try {
                mAEFragment = AEFragmentUtils.loadSync(ae);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        mVideoView = new VirtualVideoView(this);
        mStatus = new TextView(this);
        mStatus.setTextColor(Color.WHITE);
        Button export = new Button(this);
        export.setText("导出");
        export.setOnClickListener(v -> export());
        root.addView(mVideoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(mStatus, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(export, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        if (mScenes.isEmpty() && mAEFragment == null) {
            mStatus.setText("没有可编辑的视频");
            export.setEnabled(false);
            return;
        }
        try {
            newVirtualVideo().build(mVideoView);
            mVideoView.start();
        } catch (InvalidStateException e) {
            mStatus.setText(e.getMessage());
        }
    }

    private VirtualVideo newVirtualVideo() {
        VirtualVideo video = new VirtualVideo();
        for (Scene scene : mScenes) {
            video.addScene(scene.clone());
        }
        if (mAEFragment != null) {
            video.addAEFragment(mAEFragment);
        }
        return video;
    }

    private String getSaveDir(ExportConfiguration cfg) {
        if (cfg.savePath != null) {
            return cfg.savePath;
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "rdve").getAbsolutePath();
    }

    private void export() {
        mVideoView.pause();
        SdkService sdk = SdkEntry.getSdkService();
        ExportConfiguration cfg = sdk != null ? sdk.getExportConfig() : new ExportConfiguration.Builder().get();
        final File out = new File(getSaveDir(cfg), "VID_" + System.currentTimeMillis() + ".mp4");

        // The longer side of the first media (or of the template alone) is brought down to the configured maximum.
        int w, h;
        if (mScenes.isEmpty()) {
            w = Math.max(mAEFragment.getWidth(), 1);
            h = Math.max(mAEFragment.getHeight(), 1);
        } else {
            MediaObject first = mScenes.get(0).getAllMedia().get(0);
            w = Math.max(first.getWidth(), 1);
            h = Math.max(first.getHeight(), 1);
        }
        if (cfg.videoMaxWH > 0 && Math.max(w, h) > cfg.videoMaxWH) {
            float scale = cfg.videoMaxWH / (float) Math.max(w, h);
            w = Math.round(w * scale);
            h = Math.round(h * scale);
        }
        VideoConfig config = new VideoConfig().setVideoSize(w, h);
        if (cfg.videoFrameRate > 0) {
            config.setVideoFrameRate(cfg.videoFrameRate);
        }
        if (cfg.videoBitRate > 0) {
            config.setVideoEncodingBitRate((int) (cfg.videoBitRate * 1000 * 1000));
        }
        VirtualVideo video = newVirtualVideo();
        if (cfg.watermarkPath != null) {
            Watermark watermark = new Watermark(cfg.watermarkPath).setShowMode(cfg.watermarkShowMode);
            if (cfg.watermarkPosition != null) {
                watermark.setShowRect(cfg.watermarkPosition);
            }
            video.setWatermark(watermark);
        }
        if (cfg.trailerPath != null) {
            video.setTrailer(new Trailer(cfg.trailerPath, cfg.trailerDuration, 0.5f));
        }

        video.export(this, out.getAbsolutePath(), config, new ExportListener() {
            @Override
            public void onExportStart() {
                runOnUiThread(() -> SysAlertDialog.showLoadingDialog(VideoEditActivity.this, "正在导出..."));
            }

            @Override
            public boolean onExporting(int progress, int max) {
                return !isFinishing();
            }

            @Override
            public void onExportEnd(final int result) {
                runOnUiThread(() -> onExported(result, out));
            }
        });
    }

    private void onExported(int result, File out) {
        SysAlertDialog.cancelLoadingDialog();
        if (result >= VirtualVideo.RESULT_SUCCESS) {
            setResult(RESULT_OK, new Intent().putExtra(EDIT_RESULT, out.getAbsolutePath()));
            finish();
            return;
        }
        out.delete();
        String message = "导出失败(" + result + ")";
        if (result == VirtualVideo.RESULT_APPVERIFY_ERROR) {
            message += "：" + RdAuth.exportFailedMsg();
        }
        mStatus.setText(message);
        if (!isFinishing()) {
            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }
}
