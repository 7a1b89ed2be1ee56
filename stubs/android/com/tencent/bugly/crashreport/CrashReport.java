// Stand-in for the crash-report library: crash reporting is a remote service these machines
// lack (the served library reaches its maker's upload host on every start). Plain: it reports
// nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	/**
	 * appId and isDebug are ignored, while the library registers the app under appId.
	 */
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
