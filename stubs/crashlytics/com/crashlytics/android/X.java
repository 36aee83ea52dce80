// Stand-in for com.crashlytics.android.X of the Crashlytics 1.x SDK (not served here): the texts of the send-report prompt that p shows.
package com.crashlytics.android;

final class X {

	String a() {
		return "Send crash report?";
	}

	String b() {
		return "Looks like we crashed! Please help us fix the problem by sending a crash report.";
	}

	String c() {
		return "Send";
	}

	String d() {
		return "Always send";
	}

	String e() {
		return "Don't send";
	}
}
