/*
 * Checks under Robolectric that creating SusieGameAndroid publishes the activity as the static
 * susieGame, and that openWeb starts a view intent for the address it is given.
 */
package com.galnoRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SusieGameAndroidTest {
	@Test
	public void startsAndOpensWeb() {
		// This is set before create so that libGDX skips loading its native libraries in the test
		// JVM.
		GdxNativesLoader.disableNativesLoading = true;
		SusieGameAndroid activity = Robolectric.buildActivity(SusieGameAndroid.class).create().get();
		assertSame(activity, SusieGameAndroid.susieGame);

		SusieGameAndroid.openWeb("http://example.com/more");
		// The shadow application records each activity that is started, so the next one is the
		// intent openWeb sent.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("http://example.com/more"), intent.getData());
	}
}
