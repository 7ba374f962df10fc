package com.rd.vecore.listener;

/**
 * 导出监听器
 */
public interface ExportListener {
    /**
     * 导出开始
     */
    void onExportStart();

    /**
     * 导出进度
     *
     * @return false 取消导出
     */
    boolean onExporting(int progress, int max);

    /**
     * 导出结束
     *
     * @param result 结果，参见VirtualVideo.RESULT_*
     */
    void onExportEnd(int result);
}
