/*
 * Holds one lazily created MusicPlayServiceHolder that carries the current MusicPlayService and an
 * enabled flag. Static slots hold the speech ServiceConnection and the ISpeakService that
 * PlayerServiceConnection writes when the binding connects or drops.
 */
package com.elvator.recorder;

import android.content.ServiceConnection;

import com.elvator.tts.ISpeakService;

public final class MusicPlayServiceHolder {
  private MusicPlayService service = null;
  private boolean enabled = false;
  private static MusicPlayServiceHolder instance = null;
  public static ServiceConnection serviceConnection = new PlayerServiceConnection();
  public static ISpeakService speakService = null;

  /**
   * The first call creates the instance and later calls return that same object.
   */
  public static MusicPlayServiceHolder getInstance() {
    if (instance != null) {
      return instance;
    }

    instance = new MusicPlayServiceHolder();

    return instance;
  }

  public final void setService(MusicPlayService service) {
    this.service = service;
  }

  /**
   * Returns null until setService has run, and callers such as the playback timer call methods on
   * the result directly.
   */
  public final MusicPlayService getService() {
    return this.service;
  }

  public final void markEnabled() {
    this.enabled = true;
  }
}
