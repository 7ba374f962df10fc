/*
 * Lists the .mp4 files in an "rdve" folder under the public DCIM directory as finished works, and
 * lets the user play, open in another app, delete or re-edit each one through the video SDK.
 * onCreateView inflates and binds the layout and calls initView, which wires the list, the create
 * button and the adapter; onStart, a successful delete and a successful export result each rescan
 * the folder into mWorkPaths and refresh the adapter. Creating a work first pushes UI, export and
 * camera settings into the SDK service and then opens the media picker under EDIT_REQUEST_CODES.
 * Re-editing builds scenes on a background task and starts the editor under REQUEST_CODE_EXPORT.
 * onActivityResult dispatches on those two codes.
 */
package com.pridano.jianyi.works;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.pridano.jianyi.MainActivity;
import com.pridano.jianyi.R;
import com.pridano.jianyi.authpack;
import com.pridano.jianyi.dialog.ConfigData;
import com.pridano.jianyi.utils.PreferencesUtil;
import com.pridano.jianyi.utils.SDKUtils;
import com.rd.lib.ui.RotateImageView;
import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.exception.InvalidArgumentException;
import com.rd.vecore.models.MediaObject;
import com.rd.vecore.models.Scene;
import com.rd.vecore.models.Watermark;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.SdkService;
import com.rd.veuisdk.SelectMediaActivity;
import com.rd.veuisdk.fragment.BaseFragment;
import com.rd.veuisdk.manager.CameraConfiguration;
import com.rd.veuisdk.manager.ExportConfiguration;
import com.rd.veuisdk.manager.UIConfiguration;
import com.rd.veuisdk.manager.VEOSDBuilder;
import com.rd.veuisdk.utils.SysAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the works list; its adapter is an inner class that reads the fragment's
 * mWorkPaths directly rather than holding a copy.
 */
public class WorksListFragment extends BaseFragment {
    /**
     * Factory that sets no arguments, so a new instance carries no initial state beyond its field
     * defaults.
     */
    public static WorksListFragment newInstance() {
        return new WorksListFragment();
    }

    /**
     * Assigned only in onViewCreated, and left null when that method returns early.
     */
    MainActivity mActivity;

    /**
     * When the host activity's intent has the FLAG_ACTIVITY_BROUGHT_TO_FRONT bit, it returns
     * before mActivity is set. Otherwise the host is cast to MainActivity, so hosting this
     * fragment in any other activity throws ClassCastException.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bit test on the flags: the result is nonzero only if that single bit is set, whatever
        // other flags the intent carries.
        if ((getActivity().getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            return;
        }
        mActivity = (MainActivity) getActivity();
    }

    /**
     * Holds the ButterKnife binding made in onCreateView so onDestroyView can release it.
     */
    Unbinder unbinder;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container. Binding and initView follow, so the views
        // initView looks up already exist in the inflated tree.
        mRoot = inflater.inflate(R.layout.layout_works_list, container, false);
        unbinder = ButterKnife.bind(this, mRoot);
        initView();
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings, and mRoot is cleared so the destroyed view tree is no
        // longer referenced from the fragment.
        unbinder.unbind();
        mRoot = null;
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter drops the RecyclerView's link to DraftAdapter, which, as an inner
        // class, refers back to this fragment. SdkEntry.onExitApp is then given the context while
        // the fragment still has one.
        super.onDestroy();
        mRecyclerView.setAdapter(null);
        SdkEntry.onExitApp(getContext());
    }

    @Override
    public void onStart() {
        // Rescans every time the fragment starts, so videos written by the editor or removed
        // elsewhere appear on return. initView has already created mAdapter by this point, which
        // refreshData needs.
        super.onStart();
        initData();
    }


    private RecyclerView mRecyclerView;
    private LinearLayout llNull;
    private TextView tv_null;
    private DraftAdapter mAdapter;

    /**
     * Single entry point for reloading the list; the delete and export-result paths call it as
     * well.
     */
    private void initData() {
        refreshData();
    }


    /**
     * 获取视频文件缓存目录
     */
    public static String getRdDCIM() {
        // Resolves to <public DCIM>/rdve. It only builds the path: nothing here creates the
        // folder, so it may not exist.
        File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "rdve");
        return dcim.getAbsolutePath();
    }

    /**
     * Returns null when the path does not exist, or when listFiles returns null because the path
     * is not a directory or cannot be read. It returns an empty list for an empty directory.
     * Entries are not filtered or sorted and subfolders are not entered; the order is whatever
     * listFiles gives.
     */
    private List<String> getFilesAllName(String path) {
        File file = new File(path);
        if(!file.exists()) {
            return null;
        }
        File[] files = file.listFiles();
        if(files == null) {
            return null;
        }

        List<String> paths = new ArrayList<>();
        for (int i=0;i<files.length;i++){
            paths.add(files[i].getAbsolutePath());
        }
        return paths;
    }

    /**
     * Backing list shared with DraftAdapter; refreshData is the only method that changes its
     * contents.
     */
    ArrayList<String> mWorkPaths = new ArrayList<>();
    private void refreshData() {

        List<String> paths = getFilesAllName(getRdDCIM());

        // mWorkPaths is the adapter's backing list, so it is cleared and refilled in place rather
        // than replaced.
        mWorkPaths.clear();
        // the directory may be missing or unreadable
        if (paths != null) {
            for (int i=0 ; i < paths.size() ; i++){
                File file = new File(paths.get(i));
                // The suffix test is case-sensitive: for example, "clip.mp4" is kept but
                // "clip.MP4" is skipped.
                if (file.exists() && file.getName().endsWith(".mp4")) {
                    mWorkPaths.add(paths.get(i));
                }
            }
        }

        // mWorkPaths is never null here; the size check alone decides whether the empty-state panel
        // is shown.
        if (mWorkPaths != null && mWorkPaths.size() > 0) {
            llNull.setVisibility(View.GONE);
        } else {
            llNull.setVisibility(View.VISIBLE);
        }

        // The adapter reads mWorkPaths directly, so this full refresh is what makes the
        // clear-and-refill visible.
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        // These lookups need the inflated layout, which is why initView runs only after inflation
        // in onCreateView.
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_null = (TextView) findViewById(R.id.tv_null);
        llNull = (LinearLayout) findViewById(R.id.ll_null);

        findViewById(R.id.tv_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters. initEditorUIAndExportConfig creates configData, which
                // initCameraConfig then reads without a null check. selectMedia reads the UI
                // configuration that the first call stores in the SDK service.
                initEditorUIAndExportConfig();
                initCameraConfig(1);
                selectMedia(EDIT_REQUEST_CODES);
            }
        });

        // 设置水印地址
        EDIT_WATERMARK_PATH = "asset://watermark.png";
        // The returned bytes are kept only to be passed to setPack when the camera configuration
        // is built.
        authpackArr = authpack.A();

        tv_null.setText("暂无作品");

        // Vertical list in normal (non-reversed) order, matching the order of mWorkPaths.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter exists before onStart first calls refreshData, which calls
        // notifyDataSetChanged on it.
        mAdapter = new DraftAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * message is a string resource id. If the activity is already destroyed, no dialog is shown
     * and neither callback runs. Each button dismisses the dialog before calling its callback, and
     * a null dialog argument is allowed. The API 17 requirement comes from Activity.isDestroyed.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void onAlertDelete(int message, final IDialog dialog) {
        if (!getActivity().isDestroyed()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.draft_dialog_pos), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface alertDialog, int which) {
                    alertDialog.dismiss();
                    if (dialog != null) {
                        dialog.onDialogPos();
                    }
                }
            });
            builder.setNegativeButton(getString(R.string.draft_dialog_neg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface alertDialog, int which) {
                    alertDialog.dismiss();
                    if (dialog != null) {
                        dialog.onDialogNeg();
                    }
                }
            });
            builder.show();
        }
    }

    /**
     * Callbacks for onAlertDelete: onDialogPos for the confirm button and onDialogNeg for the
     * cancel button.
     */
    interface IDialog {
        void onDialogPos();

        void onDialogNeg();
    }

    /**
     * 使用其他app根据文件格式打开文件
     */
    private void openFile(String path) {
        // A missing file returns silently with no message.
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI built below,
        // which it could not otherwise open.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        // The authority is the package name plus ".fileprovider". FileProvider.getUriForFile
        // throws IllegalArgumentException if no provider with that authority covers the file's
        // location.
        intent.setDataAndType(FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file), "video/*");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one Scene per MediaObject on a pool thread and then opens the editor, or says the
     * file can't be opened. The loading dialog stays up from onStart until onEnd.
     */
    protected void onImportClick(String path) {
        // onStart and onEnd touch dialogs, toasts and activities, while onBackground only builds
        // the media lists. The two lists are fields of the runnable so the background step can
        // fill them and onEnd can read them.
        ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
            ArrayList<MediaObject> allMedia = new ArrayList<>();
            ArrayList<Scene> arrScenes = new ArrayList<>();

            @Override
            public void onStart() {
                SysAlertDialog.showLoadingDialog(getContext(), null);
            }

            @Override
            public void onBackground() {

                List<MediaObject> lst = new ArrayList<>();

                try {
                    // Exactly one MediaObject is built from the path, and a copy of it is queued,
                    // so the loop runs once. If the constructor throws InvalidArgumentException,
                    // both lists stay empty and onEnd shows the "cannot open" toast instead of
                    // starting the editor.
                    MediaObject mediaObject = new MediaObject(getContext(),path);
                    lst.add(new MediaObject(mediaObject));

                    if (lst.size() > 0) {
                        int len = lst.size();
                        //创建待编辑数据
                        for (int i = 0; i < len; i++) {
                            MediaObject object = lst.get(i);
                            Scene videoScene = VirtualVideo.createScene();
                            videoScene.addMedia(object);
                            arrScenes.add(videoScene);
                            allMedia.add(object);
                        }
                    }

                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd() {
                SysAlertDialog.cancelLoadingDialog();
                // The emptiness of allMedia is the only failure signal, because the background
                // exception is swallowed.
                if (allMedia.isEmpty()) {
                    Toast.makeText(getContext(), "视频无法打开！", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent();
                // Media and scenes travel as parallel parcelable lists; each scene holds the media
                // object at the same index.
                intent.putParcelableArrayListExtra("extra_media_list", allMedia);
                intent.putParcelableArrayListExtra("intent_extra_scene", arrScenes);
                intent.setClass(getActivity(), com.rd.veuisdk.VideoEditActivity.class);
                intent.putExtra("edit_tow_way", true);
                startActivityForResult(intent, REQUEST_CODE_EXPORT);
            }
        });
    }

    /**
     * The two request codes tell the two editor launches apart in onActivityResult. 30 is used
     * when an existing work is re-edited, and 31 when media are picked for a new work.
     */
    private static final int REQUEST_CODE_EXPORT = 30;

    private static final int EDIT_REQUEST_CODES = 31;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled editor, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_EXPORT) {
                String editResult = data.getStringExtra("edit_result");
                // The export path needs a non-empty edit_result before it rescans and shows the
                // saved toast. The new-work path only needs a non-null one, so an empty string is
                // ignored here but passed on below.
                if (!TextUtils.isEmpty(editResult)) {
                    initData();
                    Toast.makeText(getContext(),"发布成功，已保存到相册！",Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == EDIT_REQUEST_CODES) {
                String editResult = data.getStringExtra("edit_result");
                if (editResult != null) {
                    onVideoExportPlay(editResult);
                }
            }

        }
    }

    private void onVideoExportPlay(String path) {
        // Hands the path to the SDK's export helper first and then starts playback of the same
        // path.
        SDKUtils.onVideoExport(getActivity(), path);
        onVideoPlay(path);
    }

    private void onVideoPlay(String path) {
        SDKUtils.onPlayVideo(getActivity(), path);
    }

    /**
     * Returns true only when the path names an existing regular file and File.delete succeeds; the
     * list is rescanned only in that case. A missing path or a directory produces the same failure
     * toast as a failed delete.
     */
    public boolean deleteFile(String fileName){
        File file = new File(fileName);
        // 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                initData();
                Toast.makeText(getContext(),"删除成功！",Toast.LENGTH_LONG).show();
                return true;
            } else {
                Toast.makeText(getContext(),"删除失败！",Toast.LENGTH_LONG).show();
                return false;
            }
        } else {
            Toast.makeText(getContext(),"删除失败！",Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * configData is created once and then reused, so every later click builds its settings from
     * the same ConfigData instance.
     */
    private void initEditorUIAndExportConfig() {
        initAndGetConfigData();
        initEditorUIAndExportConfig(configData);
    }

    /**
     * Null until initView assigns it.
     */
    private byte[] authpackArr = null;

    private String EDIT_WATERMARK_PATH = null;
    /**
     * Builds the editor UI configuration from config, adds either the custom-API or the fixed
     * server endpoints, and then builds the export configuration. Both are then handed to the SDK
     * service together.
     */
    private void initEditorUIAndExportConfig(ConfigData config) {
        UIConfiguration.Builder builderUI = new UIConfiguration.Builder()
                .enableCollage(config.enableCollage)//是否开启分镜编辑
                .enableCover(config.enableCover)//是否开启封面
                .enableGraffiti(config.enableGraffiti)//是否开启涂鸦
                .enableSoundEffect(config.enableSoundEffect)//是否开启音效
                .enableDewatermark(config.enableDewatermark)//是否开启去水印
                .enableDraft(config.enableDraft)//是否开启草稿箱
                .useCustomAlbum(config.useCustomAlbum)//使用自定义相册
                .enableWizard(config.enableWizard)//引导页
                .enableAutoRepeat(config.enableAutoRepeat)
                .setVoiceLayoutType(config.voiceLayoutType)//录音布局样式
                .setAlbumSupportFormat(config.albumSupportFormatType)//相册支持的类型
                .setVideoProportion(config.videoProportionType)
                .setFilterType(3)
                .setMediaCountLimit(config.albumMediaCountLimit)
                .enableAlbumCamera(config.enableAlbumCamera)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUNDTRACK, config.enableSoundTrack)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.DUBBING, config.enableDubbing)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SOUND, config.enableSound)//音效
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.MUSIC_MANY, config.enableMusicMany)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.FILTER, config.enableFilter)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.TITLING, config.enableTitling)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.SPECIAL_EFFECTS, config.enableSpecialEffects)//特效字幕
                // 设置挂件请求地址
                .setEffectUrl("http://d.56show.com/filemanage2/public/filemanage/file/appData")
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.EFFECTS, config.enableEffects)
                .setEditAndExportModuleVisibility(UIConfiguration.EditAndExportModules.CLIP_EDITING, config.enableClipEditing)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.IMAGE_DURATION_CONTROL, config.enableImageDuration)//图片时长控制
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.EDIT, config.enableEdit)
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRIM, config.enableTrim)//裁剪
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.VIDEO_SPEED_CONTROL, config.enableVideoSpeed)//视频速度控制
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SPLIT, config.enableSplit)//分割
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.COPY, config.enableCopy)//复制
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.PROPORTION, config.enableProportion)//比例
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.SORT, config.enableSort)//排序
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TEXT, config.enableText)//文字
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.REVERSE, config.enableReverse)//倒序
                .setClipEditingModuleVisibility(UIConfiguration.ClipEditingModules.TRANSITION, true)//转场
        ;
        // With enableNewApi, one customApi address serves MV, titling, fonts, filters, transitions
        // and music. Otherwise MV, background music and cloud music use fixed endpoints.
        if (config.enableNewApi) {
            initThridServer(builderUI, config);
        } else {
            builderUI.enableMV(config.enableMV
                    , "http://dianbook.17rd.com/api/shortvideo/getmvprop3")//开启MV
                    .setMusicUrl("http://dianbook.17rd.com/api/shortvideo/getbgmusic")
                    .setCloudMusicUrl("http://dianbook.17rd.com/api/shortvideo/getcloudmusic");
        }
        // These three calls run on both branches. On the custom-API branch, setSoundUrl therefore
        // repeats the values initThridServer already set.
        builderUI.setSoundUrl("http://d.56show.com/filemanage2/public/filemanage/file/typeData"
                , "http://d.56show.com/filemanage2/public/filemanage/file/cloudMusicData");
        builderUI.setResouceTypeUrl("http://d.56show.com/filemanage2/public/filemanage/file/typeData");
        builderUI.setAEUrl("http://d.56show.com/filemanage2/public/filemanage/file/appData");//获取在线AE配置

        UIConfiguration uiCfg = builderUI.enableLocalMusic(config.enableLocalMusic)//是否导入本地音乐
                .enableTitlingAndSpecialEffectOuter(config.enableTitlingAndSpecialEffectOuter)
                .get();

        // Fixed export values: 640 to setVideoMaxWH, 30 frames per second, a 2 second trailer and
        // 0 for the import duration. The bit rate comes from stored preferences, and an image
        // watermark is set only when enabled in config.
        ExportConfiguration exportCfg = new ExportConfiguration.Builder()
                .setSavePath(null)
                .setVideoMaxWH(640)
                .setVideoBitRate(PreferencesUtil.getInstance().getVideoBitRate())
                .setVideoFrameRate(30)
                .setTrailerPath(config.videoTrailerPath)
                .setTrailerDuration(2)
                .setVideoDuration(config.exportVideoDuration)
                .setImportVideoDuration(0)
                .setWatermarkPath(config.enableWatermark ? EDIT_WATERMARK_PATH : null)
                .setWatermarkShowMode(Watermark.MODE_DEFAULT)
                //设置文字水印
                .enableTextWatermark(config.enableTextWatermark)
                .setTextWatermarkContent("watarmark")
                .setTextWatermarkSize(10)
                .setTextWatermarkColor(Color.WHITE)
                .setTextWatermarkShadowColor(Color.BLACK)
                .setWatermarkPosition(config.watermarkShowRectF)
                .get();


        SdkService sdk = SdkEntry.getSdkService();
        // If the SDK service is unavailable, both configurations built above are discarded without
        // notice.
        if (sdk != null) {
            sdk.initConfiguration(exportCfg, uiCfg);
        }
    }

    /**
     * Applies config.customApi to every resource endpoint except cloud music and sound. Those get
     * fixed endpoints, plus attribution strings and the R.string.yunmusic_sign text.
     */
    private void initThridServer(UIConfiguration.Builder builderUI, ConfigData config) {
        String url = config.customApi;
        builderUI.enableNewMV(config.enableMV, url)//开启MV
                .setTitlingUrl(url)//字幕
                .setFontUrl(url)//字体
                .setSpecialEffectsUrl(url)// 设置特效字幕
                .setFilterUrl(url)
                .setTransitionUrl(url)
                .setNewMusicUrl(url)
                .setNewCloudMusicUrl("http://d.56show.com/filemanage2/public/filemanage/file/typeData",
                        "http://d.56show.com/filemanage2/public/filemanage/file/cloudMusicData",
                        "Jason Shaw", "audionautix.com", "https://audionautix.com",
                        getString(R.string.yunmusic_sign), "http://d.56show.com/accredit/accredit.jpg")
                .setSoundUrl("http://d.56show.com/filemanage2/public/filemanage/file/typeData"
                        , "http://d.56show.com/filemanage2/public/filemanage/file/cloudMusicData");
    }

    private ConfigData configData;

    /**
     * Creates configData on first call and returns the same instance afterwards. The caller
     * ignores the return value and reads the field.
     */
    private ConfigData initAndGetConfigData() {
        if (configData == null) {
            configData = new ConfigData();
        }
        return configData;
    }

    /**
     * 初始化Camera配置
     */
    private void initCameraConfig(int cameraUIType) {
        // Reads configData directly, so initAndGetConfigData must run first; the create-button
        // handler ensures this. The header trailer time is fixed at 2 while the end time comes
        // from config. The filter URL is customApi only when enableNewApi is set, and an empty
        // string otherwise.
        CameraConfiguration.Builder builder = new CameraConfiguration.Builder();
        builder.setVideoMinTime(configData.cameraMinTime)//单次拍摄视频最短时间
                .setVideoMaxTime(configData.cameraMaxTime)//单次拍摄视频最大时长
                .useMultiShoot(configData.useMultiShoot)//（单次/多次）拍摄视频或图片
                .setCameraUIType(cameraUIType)//拍摄界面类型
                .setSingleCameraSaveToAlbum(configData.isSaveToAlbum)//多次拍摄保存到相册
                .setAudioMute(false)
                .enableFaceu(configData.isDefaultFace)//相机是否打开faceU
                .setPack(authpackArr)
                .setDefaultRearCamera(configData.isDefaultRearCamera)//相机默认是否为后置摄像头
                .enableAlbum(configData.enableAlbum)//是否启用相册选择
                .useCustomAlbum(configData.useCustomAlbum)//使否使用自定义相册
                //隐藏MV列表
                .hideMV(configData.hideMV)
                .hidePhoto(configData.hidePhoto)
                .hideRec(configData.hideRec)
                //设置录制MV的最短时间
                .setCameraMVMinTime(configData.cameraMVMinTime)
                //设置录制MV的最长时间
                .setCameraMVMaxTime(configData.cameraMVMaxTime)
                .enableWatermark(configData.enableCameraWatermark)//是否显示水印
                .setCameraTrailerTime(VEOSDBuilder.OSDState.header, 2)
                .setCameraTrailerTime(VEOSDBuilder.OSDState.end, configData.cameraWatermarkEnd)
                .enableAntiChange(configData.enableAntiChange)  //防切换取帧
                .enableFrontMirror(configData.enableFrontMirror)
                .setOrientation(configData.mRecordOrientation)//录制时的方向
                .enablePlayMusic(configData.enablePlayMusic)
                .enableBeauty(configData.enableBeauty)
                .setFilterUrl(configData.enableNewApi ? configData.customApi : "")//高级滤镜
        ;
        // Cloud music for the camera is configured only on the custom-API path, using the same
        // fixed endpoints and attribution as initThridServer.
        if (configData.enableNewApi) {
            builder.setCloudMusicUrl("http://d.56show.com/filemanage2/public/filemanage/file/typeData",
                    "http://d.56show.com/filemanage2/public/filemanage/file/cloudMusicData",
                    "Jason Shaw", "audionautix.com", "https://audionautix.com",
                    getString(R.string.yunmusic_sign), "http://d.56show.com/accredit/accredit.jpg");
        }
        SdkService sdk = SdkEntry.getSdkService();
        sdk.initConfiguration(builder.get());
    }

    public void selectMedia(int requestCode) {
        // Stops here without opening anything when the SDK reports the app key as invalid.
        if (SdkEntry.appKeyIsInvalid(getActivity())) {
            return;
        }

        // The picker opens only when CoreUtils.hasJellyBean() is true; otherwise nothing happens
        // and no result arrives.
        if (CoreUtils.hasJellyBean()) {//视频编辑
            Intent intent = new Intent(getContext(), SelectMediaActivity.class);
            // Image selection is enabled only when the UI configuration stored by
            // initEditorUIAndExportConfig sets openEditbyPicture.
            if (SdkEntry.getSdkService().getUIConfig().openEditbyPicture) {
                intent.putExtra("edit.addmenu.addimage", true);//是否可选择图片
            }
            intent.putExtra("edit_tow_way", true);
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Shows one row per path in mWorkPaths, which the fragment owns and refills in refreshData.
     */
    class DraftAdapter extends RecyclerView.Adapter<DraftAdapter.ViewHolder> {
        /**
         * Inflater from the context given at construction, reused for every row.
         */
        private LayoutInflater mLayoutInflater;

        DraftAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Views are looked up once per holder and reused each time the holder is rebound to
             * another position.
             */
            RotateImageView thumbnail;
            TextView tvCreateTime;
            TextView tvDuration;
            Button btnExport;
            Button btnEdit;
            Button btnDelete;

            public ViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.ivPhotoListThumbnail);
                tvCreateTime = itemView.findViewById(R.id.tvCreateTime);
                tvDuration = itemView.findViewById(R.id.tvDuration);
                btnExport = itemView.findViewById(R.id.btnExport);
                btnEdit = itemView.findViewById(R.id.btnEdit);
                btnDelete = itemView.findViewById(R.id.btnDelete);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mLayoutInflater.inflate(R.layout.item_works_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Glide loads a frame of the video file into the row's thumbnail through a file URI
            // built from the row's path.
            Glide.with(getContext())
                    .load(Uri.fromFile(new File(mWorkPaths.get(position)))).into(holder.thumbnail);

            holder.btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click handler looks up mWorkPaths by the position captured at bind time,
                    // not at click time.
                    onImportClick(mWorkPaths.get(position));
                }
            });
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion happens only after the user confirms. On success, deleteFile
                    // rescans the folder, which rebuilds mWorkPaths and refreshes the list.
                    // Cancelling does nothing.
                    onAlertDelete(R.string.draft_dialog_title, new IDialog() {
                        @Override
                        public void onDialogPos() {
                            deleteFile(mWorkPaths.get(position));
                        }

                        @Override
                        public void onDialogNeg() {

                        }
                    });

                }
            });
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the thumbnail plays the video through the SDK helper rather than
                    // through an outside app.
                    onVideoPlay(mWorkPaths.get(position));
                }
            });
            holder.btnExport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFile(mWorkPaths.get(position));
                }
            });


        }

        @Override
        public int getItemCount() {
            // The item count always follows the current size of mWorkPaths.
            return mWorkPaths.size();
        }
    }
}
