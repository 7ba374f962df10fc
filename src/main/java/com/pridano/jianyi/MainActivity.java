/*
 * Hosts the app's four main pages in a NoScrollViewPager tied to a bottom tab bar, and routes
 * activity results back to them. onCreate binds the views, builds the pager and reads both the
 * installed version name and the last stored one. onStart compares the two and, when they differ,
 * starts an update check whose no-update callback saves the current version so later starts skip
 * the check. Successful results with request code 700 are scanned into the media store and opened
 * in a preview screen. Every other successful result is passed down through all fragments and
 * their nested child fragments.
 */
package com.pridano.jianyi;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pridano.jianyi.adapter.ViewPagerAdapter;
import com.pridano.jianyi.home.HomeFragment;
import com.pridano.jianyi.my.MyFragment;
import com.pridano.jianyi.prefrences.PreferencesRepository;
import com.pridano.jianyi.tools.ToolFragment;
import com.pridano.jianyi.utils.UpdataAppUtils;
import com.pridano.jianyi.weight.NoScrollViewPager;
import com.pridano.jianyi.works.WorksFragment;
import com.rd.veuisdk.VideoPreviewActivity;
import com.vector.update_app.utils.AppUpdateUtils;

import java.io.File;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;

public class MainActivity extends FragmentActivity {

    public String TAG = "MainActivity";
    //屏幕录制分享结果
    public static final int CAMERA_REQUEST_CODE = 100;
    //进入编辑页分享结果
    public static final int EDIT_REQUEST_CODE = 102;
    //进入剪切试看页分享结果
    public static final int TRIM_REQUEST_CODE = 103;
    //剪切接结果
    public static final int TRIM_ALBUM_REQUEST_CODE = 104;
    //视频导出结果
    public static final int ALBUM_REQUEST_EXPORT_CODE = 114;
    //选择视频
    public static final int ALBUM_REQUEST_CODE = 101;
    //语音页返回
    public static final int ALBUM_PLAYER_REQUEST_CODE = 1012;
    //动画页返回
    public static final int ALBUM_ANIMATION_REQUEST_CODE = 1014;
    //反转页截屏返回
    public static final int CAMERA_ANTI_CHANGE_REQUEST_CODE = 1013;
    //短视频编辑页录制返回
    public static final int SHORTVIDEO_CAMERA_REQUEST_CODE = 110;

    //短视频编辑页修剪返回
    public static final int SHORTVIDEO_ALBUM_REQUEST_CODE = 111;
    //短视频编辑页修剪页分享结果
    public static final int SHORTVIDEO_TRIM_REQUEST_CODE = 112;
    //提取音频
    public static final int ALBUM_SOUND_EFFECT_REQUEST_CODE = 1016;
    //提取音频
    public static final int ALBUM_SOUND_EFFECT_NP_REQUEST_CODE = 1021;
   //局部特效
    public static final int ALBUM_SILHOUETT_REQUEST_CODE = 1017;

    public static final int ALBUM_AE_IMAGE_REQUEST_CODE = 1018;
    // 选择视频跳转到提取图片全屏
    public static final int ALBUM_ALIEN_REQUEST_CODE = 1020;

    public static final int ALBUM_SPLICE_REQUEST_CODE = 1022;
    public static final int ALBUM_POINTF_REQUEST_CODE = 1040;
    public final static int ALBUM_QUIK_REQUEST_CODE = 1050;
    ActivityCallback mActivityCallback;
    @BindView(R.id.bottomNav)
    PageNavigationView mBnve;
    @BindView(R.id.viewPager)
    NoScrollViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    private NavigationController navigationController;

    public static final int REQUEST_CODE_EXTERNAL_STORAGE_PERMISSIONS = 1 ;
    private UpdataAppUtils mUp;
    /**
     * Version name of the installed app, compared in onStart and in noNew against sVersion, which
     * holds the version saved under PREFERENCE_OLD_VERSION.
     */
    private String mVersion;
    private String sVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife binds mBnve and mViewPager, and binding must
        // come before initView, which uses both fields.
        setContentView(R.layout.activity_main);
        //初始化ButterKnife
        ButterKnife.bind(this);
        //初始化界面
        initView();
    }


    private void initView() {

        //添加数据
        Fragment[] fragments = new Fragment[]{HomeFragment.newInstance(), ToolFragment.newInstance(),
                WorksFragment.newInstance(), MyFragment.newInstance()};
        // Array order fixes the page indexes (0 home, 1 tool, 2 works, 3 my), which must match the
        // order of the tab items added below.
        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        // With four pages and an offscreen limit of 3, every page is in range of any current page
        // (from page 0, pages 1 to 3; from page 3, pages 0 to 2), so the pager keeps all four
        // fragments.
        mViewPager.setAdapter(mAdapter);
        //同时缓存三个页面
        mViewPager.setOffscreenPageLimit(3);
        //构建底部导航栏
        navigationController = mBnve.material()
                .setDefaultColor(getResources().getColor(R.color.color_bottom))
                .addItem(R.mipmap.icon_home, getResources().getString(R.string.menu_home), getResources().getColor(R.color.white))
                .addItem(R.drawable.icon_video_tool, getResources().getString(R.string.menu_tool), getResources().getColor(R.color.white))
                .addItem(R.mipmap.icon_video_tool, getResources().getString(R.string.menu_works), getResources().getColor(R.color.white))
                .addItem(R.drawable.icon_my, getResources().getString(R.string.menu_my), getResources().getColor(R.color.white))
                .build();
        //默认首页
        mViewPager.setCurrentItem(0);
        //将ViewPager与导航栏进行绑定
        navigationController.setupWithViewPager(mViewPager);

        // Both versions are read here so that onStart, which runs after onCreate, can compare
        // them; a missing stored value falls back to the given default.
        mVersion = AppUpdateUtils.getVersionName(getApplicationContext());
        sVersion = PreferencesRepository.getDefaultInstance().getString(Constants.PREFERENCE_OLD_VERSION,"");
    }

    /**
     * Builds MediaStore column values for a saved video: title and display name from the file
     * name, the given time for the taken, modified and added dates, plus absolute path, length in
     * bytes and a fixed mime type. Example: a 2048-byte file clip.3gp yields title clip.3gp and
     * size 2048.
     */
    public static ContentValues getVideoContentValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.AudioColumns.TITLE, file.getName());
        values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, file.getName());
        values.put("mime_type", "video/3gp");
        values.put(MediaStore.Audio.AudioColumns.DATE_TAKEN, time);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, time);
        values.put(MediaStore.MediaColumns.DATE_ADDED, time);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped here and reach no fragment.
        if (resultCode == RESULT_OK ) {
            // Code 700 is handled by the activity itself: the returned edit_result path is
            // registered with the media scanner as video/mp4 and then opened in
            // VideoPreviewActivity under the action_path extra.
            if (requestCode == 700){
                final String path = data.getStringExtra("edit_result");
                MediaScannerConnection.scanFile(this, new String[]{path}, new String[]{"video/mp4"}, null);
                Intent intent = new Intent(this,VideoPreviewActivity.class);
                intent.putExtra("action_path",path);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else{
                //得到Fragment管理器
                FragmentManager fragmentManager = getSupportFragmentManager();
                //遍历所有的Fragment
                for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
                    // Only top-level fragments are listed here; handleResult descends into their
                    // children.
                    Fragment fragment = fragmentManager.getFragments().get(i);
                    if (fragment == null) {
                        Log.w(TAG, "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode));
                    } else {
                        handleResult(fragment, requestCode, resultCode, data);
                    }
                }
            }


        }
    }

    /**
     * Delivers the result to this fragment first, then depth first to each non-null child fragment
     * at every nesting level, so a nested fragment receives it after its parent.
     */
    private void handleResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        //找到 fragment 中所有的 fragment
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment frag : fragments) {
                if (frag != null) {
                    handleResult(frag, requestCode, resultCode, data);
                }
            }
        }
        if (fragments == null) {
            Log.e(TAG, "MainActivity");
        }
    }
    /**
     * Stores the callback; a later call replaces the earlier one.
     */
    public void setActivityCallback(ActivityCallback activityCallback){
        mActivityCallback = activityCallback;
    }
    public interface ActivityCallback{
        public void callback(int requestCode, int resultCode, Intent data);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The update check runs on each start until the stored version equals the installed one,
        // which noNew arranges.
        if (!sVersion.equals(mVersion)){
            startUpdata();
        }

    }

    /**
     * The helper is created only once and kept in mUp, so later starts reuse the same callbacks,
     * while initManager runs on every call.
     */
    private void startUpdata() {
        if (mUp == null){
            mUp = new UpdataAppUtils(this, new UpdataAppUtils.Callback() {
                @Override
                public void onFinishClose() {
                    finish();
                }

                @Override
                public void onNew(String mUrl) {

                }

                @Override
                public void noNew() {
                    if (!sVersion.equals(mVersion)){
                        PreferencesRepository.getDefaultInstance().setString(Constants.PREFERENCE_OLD_VERSION ,mVersion);
                        sVersion = mVersion;
                    }
                }
            },true);
        }
        mUp.initManager();

    }

}
