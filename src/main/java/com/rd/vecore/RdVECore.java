/*
 * Keeps static, process-wide SDK state: an initialized flag that is set after EffectUtils.init
 * returns, two global switches, and a registry of loaded MV themes keyed by increasing int ids.
 * init, registerMV and getCurrentMV synchronize on the class, but the switch setters and getters
 * do not.
 */
package com.rd.vecore;

import android.content.Context;
import android.util.SparseArray;

import com.rd.vecore.models.theme.ThemeInfo;
import com.rd.vecore.models.theme.ThemeManager;
import com.rd.vecore.utils.timeline.EffectUtils;
import com.rd.xpk.editor.modal.M;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK核心：初始化（目录与设置）、全局开关与MV登记。初始化不涉及授权。
 */
public final class RdVECore {
    private static boolean initialized;
    private static boolean forceSWDecoder;
    private static float globalFilterFeatherX = Float.NaN;
    private static final SparseArray<ThemeInfo> MVS = new SparseArray<>();
    private static int nextMvId = 1;

    private RdVECore() {
    }

    /**
     * 初始化：设置SDK目录并清理字幕缓存
     *
     * @param context    上下文
     * @param assetsPath 资源目录，null 时用默认目录
     */
    public static synchronized void init(Context context, String assetsPath) throws IllegalAccessException {
        // Prefers the application context and falls back to the given one when it is null; if
        // EffectUtils.init throws, initialized stays false.
        EffectUtils.init(context.getApplicationContext() != null ? context.getApplicationContext() : context, assetsPath);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 全部媒体强制软解
     */
    public static void setForceSWDecoder(boolean force) {
        forceSWDecoder = force;
    }

    public static boolean isForceSWDecoder() {
        return forceSWDecoder;
    }

    /**
     * 全局滤镜羽化，NaN 为关闭
     */
    public static void setGlobalFilterFeatherX(float featherX) {
        globalFilterFeatherX = featherX;
    }

    public static float getGlobalFilterFeatherX() {
        return globalFilterFeatherX;
    }

    /**
     * 登记MV目录（config.json），返回供 {@link VirtualVideo#setMV(int)} 使用的编号；读取失败返回 0
     */
    public static synchronized int registerMV(String mvFolder) {
        ThemeInfo theme = ThemeManager.getInstance().load(mvFolder);
        if (theme == null) {
            return 0;
        }
        // Ids start at 1 and are never reused, which leaves 0 free to mean failure or no MV; the
        // first success returns 1 and the next returns 2.
        int id = nextMvId++;
        MVS.put(id, theme);
        return id;
    }

    /**
     * @return 编号对应的MV，没有时为 null（编号0为无MV）
     */
    public static synchronized ThemeInfo getCurrentMV(int mvId) {
        // SparseArray.get returns null for an unknown id, including 0.
        return MVS.get(mvId);
    }

    /**
     * MV之外由核心附加的模型（时间线 0~0 的会被拉伸到整个视频）；本核心不附加任何模型
     */
    public static List<M> getThemeModels(ThemeInfo mv, boolean musicRemoved) {
        return new ArrayList<>();
    }
}
