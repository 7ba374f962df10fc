package com.rd.xpk.editor.utils;

/**
 * Helpers of the editor.
 */
public final class EditorUtils {

	/**
	 * This holds only static helpers and nested types and is never instantiated.
	 */
	private EditorUtils() {
	}

	/**
	 * Where the editor puts its temporary files, logs and unpacked assets.
	 */
	public interface PathCallback {
		String getTempPath();

		String getTempFileNameForSdcard(String prefix, String suffix);

		String getFileLogPath();

		String getAssetsPath();
	}
}
