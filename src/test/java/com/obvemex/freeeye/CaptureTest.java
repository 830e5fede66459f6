/*
 * Drives the scan path end to end. Choosing SN on the add form and tapping the scan button starts
 * CaptureActivity. A made-up camera frame holding a QR code is fed to its preview callback. Once
 * resumed, the form shows the code in the address field and the matching provider. The frame
 * helper draws the code into the luminance plane of an NV21 buffer sized to the camera's preview.
 */
package com.obvemex.freeeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class CaptureTest extends AppRunner {
	@Test
	public void scannedSnFillsAddressAndProvider() throws Exception {
		start();
		((Spinner) view(R.id.choice_net)).setSelection(1);		// SN
		shadowOf(Looper.getMainLooper()).idle();
		g_data.deviceItemList.getChildAt(1).findViewById(R.id.code_der).performClick();
		Intent scan = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		controller.pause().stop();		// the scanner covers the form

		// Built by hand from the recorded intent, since Robolectric only records a started
		// activity and does not launch it.
		CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		Camera.Size size = capture.m_Camera.getParameters().getPreviewSize();
		// The shadow camera delivers the frame to onPreviewFrame, which decodes it and finishes
		// the activity.
		shadowOf(capture.m_Camera).invokePreviewCallback(frame("12345678901202", size.width, size.height));
		assertTrue(capture.isFinishing());

		// Bringing the form back to the front runs MainActivity.onResume, which takes up the
		// scanned code.
		controller.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("12345678901202", field(1).getText().toString());
		assertEquals(1, ((Spinner) view(R.id.choice_server)).getSelectedItemPosition());		// 02: the second provider
	}

	/** an NV21 preview frame whose luminance plane shows a QR code of the text, grey chroma */
	private byte[] frame(String text, int width, int height) throws Exception {
		// Three quarters of the shorter side leaves a blank margin around the code. A 640x480
		// preview gives a 360-pixel code at x0 = 140, y0 = 60.
		int side = Math.min(width, height) * 3 / 4;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds width*height luminance bytes followed by half as many interleaved chroma
		// bytes; 128 makes the chroma grey.
		byte[] nv21 = new byte[width * height * 3 / 2];
		java.util.Arrays.fill(nv21, (byte) 128);
		int x0 = (width - side) / 2, y0 = (height - side) / 2;
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				boolean dark = x >= x0 && x < x0 + side && y >= y0 && y < y0 + side && qr.get(x - x0, y - y0);
				// Only the luminance plane is written: 0 for a dark module, 255 everywhere else.
				nv21[y * width + x] = (byte) (dark ? 0 : 255);
			}
		return nv21;
	}
}
