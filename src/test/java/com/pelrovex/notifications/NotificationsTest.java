/*
 * Checks that Notifications.show raises a toast with the given text and duration, read back from
 * Robolectric's record of the latest toast.
 */
package com.pelrovex.notifications;

import static org.junit.Assert.assertEquals;

import android.widget.Toast;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
	@Test
	public void showMakesAToastWithTheText() {
		Notifications.show(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get(), "Level up", Toast.LENGTH_LONG);
		assertEquals("Level up", ShadowToast.getTextOfLatestToast());
		// LENGTH_LONG must be passed through, not replaced by a default.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
