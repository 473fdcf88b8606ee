/*
 * Plays a video clip from the app's assets on a full-screen surface, then opens MainActivity and
 * closes itself. The player is built only once the surface exists and is released when the surface
 * goes away or the activity is destroyed, so mMediaPlayer is null outside that window. Both the
 * end of playback and an exception while setting up the player lead to onCompletion, which hands
 * over to the main screen.
 */
package com.brirazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.brirazo.Constants;
import com.brirazo.R;

public class SplashScreenActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {

	private MediaPlayer mMediaPlayer;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;
	private AssetFileDescriptor afd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		
		surfaceView = (SurfaceView) findViewById(R.id.surface);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// Push buffers is the surface type that older platform versions need for video output.
		// Later versions set it themselves and ignore this call.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	
	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		try {
			// The player may already have been released by surfaceDestroyed, hence the null check.
			if (mMediaPlayer != null) {
				mMediaPlayer.start();
			}
		} catch (Exception e) {
			Log.e("LANDROVER", "Exception", e);
		}
	}

	
	private void createMediaPlayer() {
  	try {
			afd = getAssets().openFd(Constants.VIDEO);
  	
			mMediaPlayer = new MediaPlayer();
			// The asset sits inside the package file, so the offset and length pick out the clip's
			// bytes within that shared descriptor.
			mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mMediaPlayer.setDisplay(surfaceHolder);
			mMediaPlayer.prepare();
			
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);		
  	} catch (Exception e) {
  		Log.e("LANDROVER", "Exception", e);
  		// Without a clip there is nothing to wait for: go on to the main screen.
  		onCompletion(mMediaPlayer);
  	}
  }


	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	
	/**
	 * The player is released with its surface; surfaceCreated builds a new one when the screen
	 * shows again.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {		
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	
	public void surfaceCreated(SurfaceHolder holder) {
		createMediaPlayer();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		try {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
				mMediaPlayer = null;
			}	
	  } catch (Exception e) {
	  	Log.e("LANDROVER", "Exception", e);
  	}
	}
	

	/**
	 * mp is ignored and may be null when called from the error path. finish keeps the splash
	 * screen out of the back stack.
	 */
	public void onCompletion(MediaPlayer mp) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		
		finish();
	}

}
