/*
 * Runs a camera scan screen and hands the decoded text back to whichever activity started it.
 * onCreate wires the buttons and sets up the camera manager, viewfinder and inactivity timer. Each
 * resume either opens the camera at once, when the preview surface survived the pause, or
 * registers for surface callbacks so that surfaceCreated opens it. initCamera opens the driver and
 * creates one CaptureHandler, and onPause tears both down again. When handleDecode is called with
 * a result, it beeps and vibrates and finishes with the text, while the static accessors let other
 * objects read and set previewing and reach the flash button.
 */
package af.hesab.app.merchant.qrmodule.activity;

import af.hesab.app.merchant.R;
import af.hesab.app.merchant.qrmodule.view.ViewfinderView;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.qr.ui.CloseClickListener;
import app.qr.ui.FlashToggleListener;
import app.qr.ui.RestartOnCompletionListener;
import app.qr.camera.CameraManager;
import app.qr.decode.CaptureHandler;
import app.qr.decode.InactivityTimer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

/**
 * Opens the camera, shows a viewfinder over the preview and returns the
 * scanned text as the activity result.
 */
public class QrScannerActivity extends Activity implements
		SurfaceHolder.Callback{


	public ViewfinderView viewfinderView;
	/**
	 * True only while the preview surface exists: surfaceCreated sets it and surfaceDestroyed
	 * clears it, and resumeScanning reads it to choose between opening the camera now and waiting
	 * for the callback.
	 */
	public boolean hasSurface;
	/**
	 * Reset to null together with characterSet on every resume, so the CaptureHandler is always
	 * built with null for both.
	 */
	public Vector<BarcodeFormat> decodeFormats;
	public String characterSet;
	public InactivityTimer inactivityTimer;
	public MediaPlayer beepPlayer;
	public boolean playBeep;
	public boolean vibrate;

	/**
	 * Written only through setPreviewing and onPause; onPause stops the preview only when this is
	 * true.
	 */
	public boolean previewing;
	public ImageView flashButton;
	/**
	 * Nulled in onPause so the next initCamera builds a fresh handler for the newly opened camera;
	 * getHandler returns it and may return null.
	 */
	public CaptureHandler decoderHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_scanner);

		if (getActionBar() != null) {
			getActionBar().hide();
		}

		setupViews();
		initComponents();
	}

	/**
	 * Wires the back and flash buttons.
	 */
	public final void setupViews() {
		findViewById(R.id.back_btn).setOnClickListener(new CloseClickListener(this));
		flashButton = (ImageView) findViewById(R.id.flash_btn);
		flashButton.setOnClickListener(new FlashToggleListener(this));
	}



	
	/**
	 * Initialises the camera manager, the viewfinder and the inactivity timer.
	 */
	public void initComponents() {
		// Runs in onCreate, so it comes before every later CameraManager.get() call in this class,
		// including the one in onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setVisibility(View.VISIBLE);
		// Starts false so the first resume installs the surface callback instead of opening a
		// camera with no surface.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeScanning();

	}

	/**
	 * Prepares the preview surface and the beep sound when the screen resumes.
	 */
	public void resumeScanning() {
		@SuppressWarnings("deprecation")
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceView.setVisibility(View.VISIBLE);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		// Do not beep unless the ringer is in normal mode.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// The player is built only when playBeep is true and none exists yet, so later resumes
		// reuse the one made earlier.
		initBeepSound();
		vibrate = true;
	}

	/**
	 * Opens the camera on the given surface and creates the decode handler.
	 * 
	 * @param surfaceHolder holder of the preview surface
	 */
	public final void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// On any failure the method returns before creating the decode handler, so no decoding
			// starts and the error is only printed.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return;
		}
		// Keeps a single handler if the camera is opened again while one already exists.
		if (decoderHandler == null) {
			decoderHandler = new CaptureHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Teardown runs in this order: quit the decoder, then stop the preview if it is running,
		// then close the driver. closeDriver runs even when previewing was false.
		if (decoderHandler != null) {
			decoderHandler.quit();
			decoderHandler = null;
		}
		if (previewing) {
			previewing = false;
			CameraManager.get().stopPreview();
		}
		CameraManager.get().closeDriver();
	}

	/**
	 * Shuts down the inactivity timer when the screen is destroyed
	 */
	@Override
	public void onDestroy() {
		// Also releases the beep player, which resumeScanning keeps alive across pauses.
		inactivityTimer.shutdown();
		if (beepPlayer != null) {
			beepPlayer.release();
			beepPlayer = null;
		}
		super.onDestroy();
	}


	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		// Only the decoded text is used; the barcode bitmap is not read.
		String resultString = rawResult.getText();

		finishWithResult(resultString);
	}

	public void finishWithResult(String text) {
		// Empty text shows a toast and returns RESULT_CANCELED without an intent. A null text
		// would throw here.
		if (text.equals("")) {
			Toast.makeText(QrScannerActivity.this, R.string.scan_result_empty,
					Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		} else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			// The caller reads the scanned text from the "result" extra.
			bundle.putString("result", text);
			resultIntent.putExtras(bundle);

			setResult(RESULT_OK, resultIntent);
		}
		finish();
	}

	/**
	 * Clearing the bitmap puts the viewfinder back into scanning mode, with the mask colour, frame
	 * and laser drawn again.
	 */
	public void reset_viewfinder() {
		viewfinderView.clearResultBitmap();
	}

	public Handler getHandler() {
		return decoderHandler;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first surfaceCreated after a surface loss opens the camera.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that the next resume registers the callback again instead of opening the
		// camera on a dead surface.
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public final void initBeepSound() {
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays at 10% of the music stream volume on both channels.
				beepPlayer.setVolume(0.10f, 0.10f);
				beepPlayer.prepare();
			} catch (IOException e) {
				// A failed load leaves beepPlayer null, so playBeepAndVibrate skips the sound but
				// still vibrates.
				beepPlayer = null;
			}
		}
	}

	/**
	 * Set when the object is constructed, so it already exists when initBeepSound attaches it
	 * during resume.
	 */
	public final MediaPlayer.OnCompletionListener beepListener = new RestartOnCompletionListener(
			this);

	public final void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 milliseconds.
			vibrator.vibrate(200L);
		}
	}

	/**
	 * Static accessors give other objects access to previewing and to the flash button.
	 */
	public static boolean isPreviewing(QrScannerActivity activity) {
		return activity.previewing;
	}

	public static boolean setPreviewing(QrScannerActivity activity, boolean previewing) {
		activity.previewing = previewing;
		return previewing;
	}

	public static ImageView getFlashButton(QrScannerActivity activity) {
		return activity.flashButton;
	}
}
