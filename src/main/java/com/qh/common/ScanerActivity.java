/*
 * Runs a camera-based barcode scan and returns the decoded text to the caller as the "code" extra
 * before finishing. The camera opens only once a preview surface exists: onResume opens it
 * directly when hasSurface is already true, otherwise it waits for surfaceCreated. Both routes go
 * through initCamera, which also creates the decoding handler. onPause stops that handler and
 * closes the camera, and the next resume repeats the sequence. handleDecode is the exit point and
 * gives feedback with a beep, when the ringer allows it, and a vibration.
 */
package com.qh.common;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.qh.qh2298seller.R;
import com.qh.widget.MyActivity;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * 二维码扫描
 * 
 *
 */
public class ScanerActivity extends MyActivity implements SurfaceHolder.Callback {

	/**
	 * Beep volume on a 0 to 1 scale, applied to both channels through MediaPlayer.setVolume.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * Tracks whether the preview surface currently exists, so the camera is neither opened twice
	 * nor opened without a surface.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scaner);
		// Registered with the application's activity stack here and removed again in onDestroy.
		MyApplication.getInstance().pushActivity(this);
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		// 设置扫描区域
		DisplayMetrics displayMetrics = new DisplayMetrics(); // 获取分辨率
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The scan frame is a square whose side is two thirds of the shorter screen edge, and min
		// and max are set equal so the frame has one fixed size. Example: on a 1080 by 1920 screen
		// all four values become 720.
		CameraManager.minFrameWidth = displayMetrics.widthPixels <= displayMetrics.heightPixels ? displayMetrics.widthPixels * 2 / 3
				: displayMetrics.heightPixels * 2 / 3;
		CameraManager.minFrameHeight = displayMetrics.widthPixels <= displayMetrics.heightPixels ? displayMetrics.widthPixels * 2 / 3
				: displayMetrics.heightPixels * 2 / 3;
		CameraManager.maxFrameWidth = displayMetrics.widthPixels <= displayMetrics.heightPixels ? displayMetrics.widthPixels * 2 / 3
				: displayMetrics.heightPixels * 2 / 3;
		CameraManager.maxFrameHeight = displayMetrics.widthPixels <= displayMetrics.heightPixels ? displayMetrics.widthPixels * 2 / 3
				: displayMetrics.heightPixels * 2 / 3;

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		// Corner marks scale with the frame: for a 720 frame the corner length is 60 and the line
		// width 10.
		viewfinderView.cornerLength = CameraManager.minFrameWidth / 12;
		viewfinderView.cornerWidth = viewfinderView.cornerLength / 6; // 调整线宽
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// With no surface yet, the camera is opened later from surfaceCreated.
			surfaceHolder.addCallback(this);
			// The push-buffer type was required for camera preview on older Android releases;
			// newer releases ignore it.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// In silent or vibrate ringer modes the beep is skipped, but vibration still happens.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped before the camera is closed, and set to null so initCamera builds
		// a new one on the next resume.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		MyApplication.getInstance().finishActivity(this);
	}

	/**
	 * 初始化Camera，CaptureHandler
	 * 
	 * @param surfaceHolder
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If the camera fails to open, no capture handler is created, so no decoding runs
			// until the next resume.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next resume wait for surfaceCreated instead of opening the
		// camera on a destroyed surface.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Null while paused or when the camera failed to open.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	/**
	 * 扫描完成处理
	 * 
	 * @param rawResult
	 *            扫描文字
	 * @param barcode
	 *            扫描图片
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);
		playBeepAndVibrate();
		Bundle bundle = new Bundle();
		bundle.putString("code", rawResult.getText());
		// The text is added to the intent that started this activity and sent back as the result.
		setResult(RESULT_OK, getIntent().putExtras(bundle));
		finish();
	}

	private void initBeepSound() {
		// The player is built once and kept across resumes; it is released only in onDestroy.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// Dropping the player on a load failure makes playBeepAndVibrate skip the beep.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

}
