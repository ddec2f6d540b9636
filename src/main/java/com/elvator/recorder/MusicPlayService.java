/*
 * Plays one audio file at a time through a static MediaPlayer shared by the static controls and
 * the service instance. Callers start it with launchService or playFile. Each onStartCommand reads
 * the path, start position, background flag and optional speed from the intent, then creates or
 * resets the player, prepares it synchronously, seeks and starts. The service runs in the
 * foreground, listens for call and media-eject broadcasts, and registers itself with
 * MusicPlayServiceHolder until onDestroy releases the player.
 */
package com.elvator.recorder;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.elvator.common.CommonService;

import java.io.IOException;

public class MusicPlayService extends CommonService {
    
    /**
     * Returns 0 while no player exists.
     */
    public static int getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : 0;
    }

	public static void seekTo(int position) {
		if (player != null) {
			player.seekTo(position);
		}
	}
	
    public static void launchService(Context context, Intent intent) {
    	intent.setClass(context, MusicPlayService.class);
    	context.startService(intent);
    }
    
    public static void playFile(Context context, String path) {
    	Intent intent = new Intent(context, MusicPlayService.class);
    	intent.putExtra("music_file_path", path);
    	intent.putExtra("music_start_pos", 0);
    	intent.putExtra("play_in_no_ui", true);
    	context.startService(intent);
    }
    
	public static void setStateListener(RecordStatusListener listener) {
		stateListener = listener;
	}
	
	public static void pausePlayback() {
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
			}
		}
	}
	
	public static void resumePlayback() {
		if (player != null) {
			player.start();
		}
	}
	
	/**
	 * Returns true only when this call started playback; it returns false after a pause or when
	 * there is no player.
	 */
	public static boolean togglePlayback() {
		boolean started = false;
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.start();
				started = true;
			}
		}
		return started;
	}
	
	public static boolean isPlaying() {
		return player != null && player.isPlaying();
	}
	
	/**
	 * Acts only for playback started with play_in_no_ui set, as playFile does.
	 */
	public final void pauseIfBackground() {
		if (player != null && playInNoUi) {
			if (player.isPlaying()) {
				player.pause();
			}
		}
	}
	
	private final IBinder binder = new MusicPlayBinder(this);
	static RecordStatusListener stateListener = null;
	public PathSupplier callback = new MusicPathSupplier(this);
	String fileName;
	String filePath;
	boolean playInNoUi = false;
	private int startPosition;
	/**
	 * -1 means no speed was requested, and the player's speed is left unchanged.
	 */
	private float playbackSpeed = -1;
	final Handler handler = new Handler();
	final Runnable positionUpdater = new ProgressUpdateTask(this);
	/**
	 * Static so the static controls reach it without a service reference. It is null before the
	 * first play, after onDestroy and after an IOException while loading.
	 */
	static MediaPlayer player = null;
	boolean pausedForCall = false;

	private CallPauseReceiver receiver = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		MusicPlayServiceHolder.getInstance().setService(this);
		
		IntentFilter filter = new IntentFilter();
	    // One receiver serves both filters, so the single unregisterReceiver in onDestroy removes
	    // both registrations.
	    receiver = new CallPauseReceiver(this, (byte) 0);
		filter.addAction("android.intent.action.PHONE_STATE");
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		registerReceiver(receiver, filter);
		
        filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_EJECT");
        filter.addDataScheme("file");
        registerReceiver(receiver, filter);
        
        startForeground(1, new Notification());
        
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		
		MusicPlayServiceHolder.getInstance().setService(null);
		
		unregisterReceiver(receiver);

		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // Cleared first so that a null intent, such as a sticky restart, leaves background mode
        // off.
        playInNoUi = false;
		if (intent != null) {
			filePath = intent.getStringExtra("music_file_path");
			startPosition = intent.getIntExtra("music_start_pos", 0);
			playInNoUi = intent.getBooleanExtra("play_in_no_ui", false);
			playbackSpeed = intent.getFloatExtra("play_with_speed", -1);
			if (filePath != null) {
				// The name is the text after the last '/', for example "/sdcard/rec/a.amr" gives
				// "a.amr". With no slash, lastIndexOf returns -1 and the whole path is used.
				fileName = filePath.substring(filePath.lastIndexOf('/') + 1);
				if (callback instanceof MusicPathSupplier) {
					int startMillis = startPosition;
					try {
						if (player == null) {
							player = new ProgressMediaPlayer(this);
							player.setOnCompletionListener(new MusicCompletionListener(this));
							player.setOnErrorListener(new MusicErrorListener(this));
						} else {
							// reset returns a reused player to the idle state, which setDataSource
							// requires.
							player.reset();
						}
						player.setDataSource(filePath);
						player.prepare();
						// The seek happens after prepare and is in milliseconds, so
						// music_start_pos 30000 starts playback 30 s in.
						player.seekTo(startMillis);
						// PlaybackParams exists only from API 23, so the speed is ignored on older
						// devices.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							// Android M = 6.0, No.23
							if (playbackSpeed != -1) {
								PlaybackParams params = player.getPlaybackParams();
								params.setSpeed(playbackSpeed);
								player.setPlaybackParams(params);
							}
						}
						player.start();
					} catch (IOException e) {
						// Only an IOException releases and clears the player, so the next command
						// builds a fresh one. The other exceptions leave the current player in
						// place.
						if (player != null) {
							player.release();
							player = null;
						}
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// START_STICKY makes the system restart the service after a kill with a null intent, which
		// skips the whole playback block.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
