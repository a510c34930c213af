package jp.dravilia.h_and_web.android.drivemaster_free;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 音声ファイルの確認
 */
public class AudioHelper {
	/**
	 * Throws when the Uri cannot be opened and read. A clock text such as "3時" names no sound, so
	 * playAlarm falls back to speech or alarm02.
	 */
	public static void checkPlayable(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			in.read();
		} finally {
			in.close();
		}
	}
}
