package com.example.smartcontrol;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host patch, not app code: on SDK 35 LocalActivityManager asks this authority about every intent, and
 * Robolectric's package manager lacks what the real one reads; no intent of this app is a sandbox one.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	/**
	 * Answering false sends every intent down the ordinary activity path.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
