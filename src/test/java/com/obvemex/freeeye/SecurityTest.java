/*
 * Drives the app lock's password form through turning on, changing and turning off, reading the
 * outcome from two SharedPreferences files: pwd_working in pwd_status (1 while on) and pwd in
 * pwd_file. Each step first tries a bad entry, an empty or mismatched new password or a wrong old
 * one, and checks that the stored state stays as it was and that the matching toast shows.
 */
package com.obvemex.freeeye;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class SecurityTest extends AppRunner {
	/** fills the shown password fields (null: left as is) and taps Save */
	private void save(String old, String pwd, String again) {
		// null skips a field, so the same helper serves the turn-on form, which has no
		// old-password field, and the turn-off form, which fills only that one.
		if (old != null) ((EditText) view(R.id.ori_pwd)).setText(old);
		if (pwd != null) ((EditText) view(R.id.new_pwd)).setText(pwd);
		if (again != null) ((EditText) view(R.id.sure_pwd)).setText(again);
		touch(view(R.id.save));
		settle(200);		// a kept password returns to About
	}

	private int lockOn() {
		// 0 when the key is absent, so a fresh install reads as off.
		return activity.getSharedPreferences("pwd_status", 0).getInt("pwd_working", 0);
	}

	private String password() {
		SharedPreferences sp = activity.getSharedPreferences("pwd_file", 0);
		return sp.getString("pwd", "");
	}

	@Test
	public void lockTurnsOnChangesAndTurnsOff() {
		start();
		addRecorder("Shop", "dvr.example", "34567", "admin", "admin");
		menu(view(R.id.back_main_2), 5);
		touch(view(R.id.need_code));
		assertEquals(string(R.string.open_pwd), ((TextView) view(R.id.add_code)).getText().toString());
		assertEquals(View.GONE, view(R.id.ori_code).getVisibility());

		save(null, "", "");
		assertEquals(string(R.string.pwd_not_null), toast());
		save(null, "1234", "1243");
		assertEquals(string(R.string.pwd_error), toast());
		// A mismatch also empties the new-password field.
		assertEquals("", ((EditText) view(R.id.new_pwd)).getText().toString());
		assertEquals(0, lockOn());

		save(null, "1234", "1234");
		assertEquals(1, lockOn());
		assertEquals("1234", password());
		touch(view(R.id.need_code));		// back on About; Security again
		assertEquals(string(R.string.shut_down_pwd), ((TextView) view(R.id.add_code)).getText().toString());

		view(R.id.update_code).performClick();
		save("9999", "5678", "5678");		// wrong old password
		assertEquals(string(R.string.pwd_error), toast());
		assertEquals("1234", password());
		save("1234", "", "");		// no new password
		assertEquals(string(R.string.pwd_not_null), toast());
		assertEquals("1234", password());
		save("1234", "5678", "5678");
		assertEquals("5678", password());
		assertEquals(1, lockOn());

		touch(view(R.id.need_code));
		save("1234", null, null);		// the old one no longer opens it
		assertEquals(string(R.string.pwd_error), toast());
		assertEquals(1, lockOn());
		save("5678", null, null);
		assertEquals(0, lockOn());
		// Turning off also empties the stored password.
		assertEquals("", password());
		assertEquals(View.VISIBLE, view(R.id.fit_screen).getVisibility());		// back on About
	}
}
