/*
 * Walks from page to page through menu entries 0 to 5 with the Shop recorder connected, checking
 * for a view that belongs to each page. Then it checks the refusals: live and playback without an
 * open recorder give a toast and stay on the device list, and a connected guest login is refused
 * playback.
 */
package com.obvemex.freeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppRunner {
	@Test
	public void menuOpensEachPage() {
		start();
		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");
		connect();

		menu(view(R.id.pipe_text), 2);
		assertTrue(view(R.id.calendarView1).isShown());		// playback date
		menu(view(R.id.back_m), 1);
		assertTrue(view(R.id.all_video).isShown());			// live
		menu(view(R.id.pipe_text), 3);
		assertTrue(view(R.id.layout_view).isShown());		// pictures
		menu(view(R.id.file_menu), 4);
		assertTrue(view(R.id.help_title).isShown());
		menu(view(R.id.help_menu), 5);
		assertTrue(view(R.id.need_code).isShown());			// about
		menu(view(R.id.about_menu), 0);
		assertTrue(view(R.id.device_list).isShown());
	}

	@Test
	public void liveAndPlaybackNeedAnOpenRecorderAndTheRight() {
		start();
		addRecorder("Lobby", "lobby.example", "34567", "guest", "guest");

		menu(view(R.id.back_main_2), 1);
		assertEquals(string(R.string.chooice_device_conn), toast());
		assertTrue(view(R.id.device_list).isShown());

		// Clears the first toast, so the next toast() check sees only the second refusal.
		ShadowToast.reset();
		menu(view(R.id.back_main_2), 2);
		assertEquals(string(R.string.chooice_device_conn), toast());
		assertTrue(view(R.id.device_list).isShown());

		// Once connected, the guest login reaches live, but playback is then refused and the live
		// grid stays on screen.
		connect();
		menu(view(R.id.pipe_text), 2);
		assertEquals(string(R.string.user_has_no_right), toast());
		assertTrue(view(R.id.all_video).isShown());
	}
}
