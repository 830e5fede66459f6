/*
 * Checks the first launch: the add form shows with Dev_1 as its default name, saving a recorder
 * opens the device list, and after a restart the list opens again.
 */
package com.obvemex.freeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppRunner {
	@Test
	public void startOpensAddFormThenDeviceList() {
		start();
		assertTrue(view(R.id.add_list).isShown());
		assertEquals("Dev_1", field(0).getText().toString());

		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");
		assertTrue(view(R.id.device_list).isShown());

		restart();		// the saved recorder is loaded from the config file again
		assertTrue(view(R.id.device_list).isShown());
	}
}
