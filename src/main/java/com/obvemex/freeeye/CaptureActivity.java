package com.obvemex.freeeye;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvemex.freeeye.about.LoginDlg;

import java.io.IOException;

/**
 * Scans a QR code (the SN of a recorder) from the camera preview. The first code read goes to
 * g_data.ScanCode with g_data.codeChgFlag set; MainActivity.onResume then puts it into the address
 * field.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	/**
	 * Like MainActivity.IsShow: true while the password dialog is up; LoginDlg clears it.
	 */
	public static boolean IsShow = false;	// if login window show

	Camera m_Camera;
	SurfaceHolder m_Holder;	// null until the preview surface exists
	data g_data;	// global data, handle

	/** callback of onCreate */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		g_data = (data)getApplication();
		SurfaceView preview = new SurfaceView(this);
		setContentView(preview);
		preview.getHolder().addCallback(this);
	}

	/** callback on coming back to the front after onStop */
	@Override
	protected void onRestart() {
		super.onRestart();
		// with the password option on, ask for it unless the dialog is already up
		SharedPreferences sp = this.getSharedPreferences("pwd_status", MODE_PRIVATE);
		int IfNeedPwd = sp.getInt("pwd_working", 0);
		if (IfNeedPwd == 1) {
			if(!IsShow){
				LoginDlg loginDlg = new LoginDlg(this);
				// IsShow is set before the dialog shows, so onPreviewFrame stops decoding at once;
				// LoginDlg clears it again.
				IsShow = true;
				loginDlg.ShowDlg();
			}
		}
	}

	/** callback on app resumed: the camera is held only while the activity is in front */
	@Override
	protected void onResume() {
		super.onResume();
		// Camera.open() opens the first back-facing camera. onPause releases it, so each resume
		// opens it anew.
		m_Camera = Camera.open();
		m_Camera.setDisplayOrientation(90);	// the activity is portrait
		m_Camera.setPreviewCallback(this);
		if (m_Holder != null)
			StartPreview();
	}

	/** callback on app paused */
	@Override
	protected void onPause() {
		super.onPause();
		// The callback is cleared before release, so no frame is delivered for a released camera.
		m_Camera.setPreviewCallback(null);
		m_Camera.release();
	}

	/**
	 * Runs from onResume when the surface already exists and from surfaceCreated otherwise, so the
	 * preview starts whichever of the two comes last.
	 */
	private void StartPreview() {
		try {
			m_Camera.setPreviewDisplay(m_Holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		m_Camera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		m_Holder = holder;
		StartPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the holder cleared, the next onResume leaves the preview to surfaceCreated and does
		// not attach a destroyed surface.
		m_Holder = null;
	}

	/** one preview frame (NV21: its first width*height bytes are the luminance) */
	@Override
	public void onPreviewFrame(byte[] frame, Camera camera) {
		// no scanning while the password dialog is up
		if (IsShow)
			return;
		// The luminance source needs the frame's real size, so the current preview size is read
		// for each frame.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop is the whole frame, and false keeps it unmirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Clearing the callback stops later frames from decoding again while finish() runs, so
			// ScanCode is written once.
			camera.setPreviewCallback(null);	// first result only
			g_data.ScanCode = result.getText();
			g_data.codeChgFlag = true;
			finish();
		} catch (ReaderException e) {	// no code in this frame
		}
	}
}
