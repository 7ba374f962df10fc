/*
 * Lists five video tools in a four-column grid built from three parallel arrays, where index i
 * names the same tool in REQUEST_CODES, ICONS and NAMES. A click starts the SDK's picker with that
 * tool's request code. When the picked paths reach onActivityResult, the request code selects an
 * ExportUtils call that writes a new file into the works folder. One ToolListener serves both
 * export and compress callbacks: it updates the loading dialog's percentage, then plays the output
 * or toasts the error code.
 */
package com.pridano.jianyi.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridano.jianyi.MainActivity;
import com.pridano.jianyi.R;
import com.pridano.jianyi.adapter.VideoBianjiAdapter;
import com.pridano.jianyi.utils.PreferencesUtil;
import com.pridano.jianyi.utils.SDKUtils;
import com.pridano.jianyi.works.WorksListFragment;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.listener.ExportListener;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.utils.ExportUtils;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.SelectMediaActivity;
import com.rd.veuisdk.utils.SysAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The tools page: one entry per video tool of ExportUtils. A click picks media through the SDK's
 * picker, started from the activity with the tool's request code, so that MainActivity hands the
 * result on to this page; the tool then runs on the picked files into the works folder.
 */
public class ToolFragment extends Fragment implements VideoBianjiAdapter.ItemClickListener {

    //倒放、快速倒放、拼接、提取音频、压缩，与图标和名称一一对应
    private static final int[] REQUEST_CODES = {MainActivity.CAMERA_ANTI_CHANGE_REQUEST_CODE,
            MainActivity.ALBUM_QUIK_REQUEST_CODE, MainActivity.ALBUM_SPLICE_REQUEST_CODE,
            MainActivity.ALBUM_SOUND_EFFECT_REQUEST_CODE, MainActivity.ALBUM_REQUEST_EXPORT_CODE};
    /**
     * ICONS must keep the length and order of REQUEST_CODES and NAMES: onCreateView loops over
     * ICONS.length, and pickMedia indexes REQUEST_CODES by the same position.
     */
    private static final int[] ICONS = {R.drawable.icon_tool_reverse, R.drawable.icon_tool_fast_reverse,
            R.drawable.icon_tool_splice, R.drawable.icon_tool_audio, R.drawable.icon_tool_compress};
    private static final int[] NAMES = {R.string.tool_reverse, R.string.tool_fast_reverse, R.string.tool_splice,
            R.string.tool_audio, R.string.tool_compress};

    /**
     * The loading dialog of the tool now running, into which ToolListener writes the progress.
     */
    private ProgressDialog mDialog;

    public static ToolFragment newInstance() {
        return new ToolFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tool, container, false);
        List<ItemViewModel> tools = new ArrayList<>();
        for (int i = 0; i < ICONS.length; i++) {
            tools.add(new ItemViewModel(ICONS[i], getString(NAMES[i])));
        }
        VideoBianjiAdapter adapter = new VideoBianjiAdapter(tools);
        adapter.setListener(this);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);
        // With four columns, the five tools fill one row and one tile of a second.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public void onClick(int position) {
        // The picker is the SDK's screen: as everywhere in the app, it opens only with a valid key.
        if (SdkEntry.appKeyIsInvalid(getActivity())) {
            return;
        }
        pickMedia(position);
    }

    /** Opens the SDK's picker for the tool at that position, once the app key has been found valid. */
    void pickMedia(int position) {
        Intent intent = new Intent(getContext(), SelectMediaActivity.class);
        // position comes from the adapter built from ICONS, so it stays a valid index into
        // REQUEST_CODES while the arrays have equal length.
        requireActivity().startActivityForResult(intent, REQUEST_CODES[position]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick that returns no data gives null paths, which the check below turns into a return.
        List<String> paths = data == null ? null : data.getStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT);
        // Codes that are not one of the five tools give -1 and are ignored.
        int tool = indexOf(requestCode);
        if (tool < 0 || paths == null || paths.isEmpty()) {
            return;
        }
        Context context = requireContext();
        File dir = new File(WorksListFragment.getRdDCIM());
        // The boolean result is ignored; a folder that already exists is fine.
        dir.mkdirs();
        // The name is tool_ plus the current millis; the audio tool writes .m4a, every other tool
        // .mp4.
        String dest = new File(dir, "tool_" + System.currentTimeMillis()
                + (requestCode == MainActivity.ALBUM_SOUND_EFFECT_REQUEST_CODE ? ".m4a" : ".mp4")).getAbsolutePath();
        // The dialog is shown before the tool starts; both endings in ToolListener close it.
        mDialog = SysAlertDialog.showLoadingDialog(context, R.string.tool_running);
        // The reverse, audio and compress tools use only the first pick; splicing uses them all.
        String src = paths.get(0);
        ToolListener listener = new ToolListener(dest);
        if (requestCode == MainActivity.CAMERA_ANTI_CHANGE_REQUEST_CODE) {
            ExportUtils.reverseSave(context, src, dest, null, listener);
        } else if (requestCode == MainActivity.ALBUM_QUIK_REQUEST_CODE) {
            ExportUtils.fastReverseSave(context, src, dest, listener);
        } else if (requestCode == MainActivity.ALBUM_SPLICE_REQUEST_CODE) {
            // 无法打开的文件不参与拼接，一个都没有时由ExportUtils报告无媒体
            ArrayList<MediaObject> list = new ArrayList<>();
            for (String path : paths) {
                MediaObject media = open(context, path);
                if (media != null) {
                    list.add(media);
                }
            }
            // The list may be shorter than paths when some files failed to open.
            ExportUtils.fastSave(context, list, dest, listener);
        } else if (requestCode == MainActivity.ALBUM_SOUND_EFFECT_REQUEST_CODE) {
            ExportUtils.getBackgroundMusicWithVideo(context, src, dest, null, listener);
        } else if (requestCode == MainActivity.ALBUM_REQUEST_EXPORT_CODE) {
            //压缩到"我的"页设置的导出码率
            ExportUtils.compressVideo(context, src, dest, new ExportUtils.CompressConfig(
                    PreferencesUtil.getInstance().getVideoBitRate(), false, true,
                    ExportUtils.CompressConfig.WATERMARK_LEFT_BOTTOM, 0, 0, null), listener);
        }
    }

    /**
     * Linear search over the five codes; it returns the tool's index or -1.
     */
    private static int indexOf(int requestCode) {
        for (int i = 0; i < REQUEST_CODES.length; i++) {
            if (REQUEST_CODES[i] == requestCode) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A file the SDK cannot open yields null instead of an exception, so the splice loop skips it.
     */
    private static MediaObject open(Context context, String path) {
        try {
            return new MediaObject(context, path);
        } catch (InvalidArgumentException e) {
            return null;
        }
    }

    /**
     * Shows the progress in the loading dialog; the result opens in the preview, a failure shows
     * its code.
     */
    private class ToolListener implements ExportListener, ExportUtils.CompressVideoListener {
        private final String mDest;

        ToolListener(String dest) {
            mDest = dest;
        }

        @Override
        public void onExportStart() {
        }

        @Override
        public boolean onExporting(int progress, int max) {
            // Export progress goes through the same dialog update as compression.
            onProgress(progress, max);
            return true;
        }

        @Override
        public void onExportEnd(int result) {
            // Export results of 0 and above count as success; a negative one is shown as the error
            // code.
            if (result >= 0) {
                onCompressComplete(mDest);
            } else {
                onCompressError(result);
            }
        }

        @Override
        public void onCompressStart() {
        }

        @Override
        public void onProgress(int progress, int max) {
            // A max of 0 would divide by zero, so there is no update then. Multiplying before
            // dividing keeps integer division from turning every partial value into 0: progress 37
            // of 50 gives 3700 / 50 = 74 percent.
            if (mDialog != null && max > 0) {
                mDialog.setMessage(getString(R.string.tool_progress, progress * 100 / max));
            }
        }

        @Override
        public void onCompressComplete(String videoPath) {
            // This closes the loading dialog through the SDK's static call, before the player
            // opens.
            SysAlertDialog.cancelLoadingDialog();
            SDKUtils.onPlayVideo(getContext(), videoPath);
        }

        @Override
        public void onCompressError(int errorType) {
            SysAlertDialog.cancelLoadingDialog();
            // errorType is the negative export result or the compressor's error code, formatted
            // into tool_failed.
            Toast.makeText(getContext(), getString(R.string.tool_failed, errorType), Toast.LENGTH_LONG).show();
        }
    }
}
