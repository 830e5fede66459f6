/*
 * Opens the help page through menu entry 4 of the device list and checks its text. Choosing help
 * again from the help page keeps the same view on screen, and entry 0 returns to the device list.
 */
package com.obvemex.freeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.widget.TextView;

public class HelpTest extends AppRunner {
	@Test
	public void helpOpensFromMenuAndItsMenuLeadsToDeviceList() {
		start();
		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");
		menu(view(R.id.back_main_2), 4);
		TextView text = view(R.id.help_text);
		assertTrue(text.isShown());
		assertEquals(string(R.string.pg_help_text), text.getText().toString());

		menu(view(R.id.help_menu), 4);		// help again: the page stays
		// The identity check proves the help view was not replaced by a new one.
		assertTrue(view(R.id.help_text) == text && text.isShown());

		menu(view(R.id.help_menu), 0);
		assertTrue(view(R.id.device_list).isShown());
	}
}
