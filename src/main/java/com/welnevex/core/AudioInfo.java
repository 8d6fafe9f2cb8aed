/*
 * Wraps one Android AudioTrack in static mode per integer sound handle, fills it once with PCM
 * bytes from native code, and keeps every instance in the static s_audioInfos table keyed by that
 * handle. init() must create the table before any instance is built or looked up, and shutdown()
 * releases every track and drops the table. Each instance tracks its own play state (stopped,
 * playing, paused, stopping) beside the AudioTrack's, so that replay, resume after pause and
 * end-of-sound detection work. getPlayState() keeps reporting a finished non-looping sound as
 * playing for s_stoppingTimeNS after its end, and suspendAll()/resumeAll() pause and later replay
 * whichever tracks were playing.
 */
package com.welnevex.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.Enumeration;
import java.util.Hashtable;

class AudioInfo {
  
  /**
   * Values held in m_playState, kept apart from AudioTrack's own PLAYSTATE constants; STOPPING
   * means the track is already halted but is still reported as playing until m_reallyStopNS.
   */
  static int STATE_PLAYING = 1;
  static int STATE_PAUSED = 2;
  static int STATE_STOPPED = 3;
  static int STATE_STOPPING = 4;
  
  /**
   * Grace period added when a non-looping sound reaches its end: 100,000,000 ns is 100 ms.
   */
  static long s_stoppingTimeNS = 100000000; // default to 100ms in ns
  
  static Hashtable s_audioInfos = null;
  /**
   * Set by suspendAll and cleared by resumeAll, so a second suspendAll in a row does not overwrite
   * the m_wasPlaying flags recorded by the first.
   */
  static boolean s_paused = false;
  
  
  /**
   * Builds a static track of _sizeInBytes bytes, pulls the sample data from native, writes the
   * whole buffer, and registers the instance under _handle; a duplicate handle only logs a
   * warning, and the put at the end then replaces the earlier entry.
   */
  public AudioInfo(int _handle, int _freq, int _config, int _format, int _sizeInBytes) throws Exception {
    if (hasAudioInfo(_handle))  {
      log.warning("AudioInfo constructor: handle already in mAudioTracks\n ");
    }
    m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, _freq, _config, _format, _sizeInBytes, AudioTrack.MODE_STATIC);
    if (m_audioTrack == null)
      throw new Exception("failed to create AudioTrack");
      
    
    // obtain data from native
    byte[] trackData = new byte[_sizeInBytes];
    AudioInfo.nativeSoundFillBuffer(trackData, _sizeInBytes);
    
    m_handle             = _handle;
    m_origFreq           = _freq;
    m_sizeInBytes        = _sizeInBytes;
    // Frame size in bytes: 8-bit mono is 1, while 16-bit stereo gives 2 * 2 = 4, so an 8000-byte
    // buffer holds 2000 frames for endFrame().
    m_bytesPerFrame      = 1;
    
    if (_format == AudioFormat.ENCODING_PCM_16BIT)
      m_bytesPerFrame    = 2;
      
    if (_config == AudioFormat.CHANNEL_OUT_STEREO)
      m_bytesPerFrame *= 2;
      
    m_looping            = false;
    m_playedOnce         = false;
    m_wasPlaying         = false;
    m_pausedPlaybackPos  = 0;
    m_playState          = STATE_STOPPED;
    
    // Reads the first and last four bytes, so _sizeInBytes must be at least 4 here.
    sounds.verbose(
      "doFillAudioTrack: data: "+ Byte.toString(trackData[0]) +
      Byte.toString(trackData[1]) +
      Byte.toString(trackData[2]) +
      Byte.toString(trackData[3]) +  " .... " +
      Byte.toString(trackData[_sizeInBytes-4]) +
      Byte.toString(trackData[_sizeInBytes-3]) +
      Byte.toString(trackData[_sizeInBytes-2]) +
      Byte.toString(trackData[_sizeInBytes-1]) + "\n"
    );

    // A static track takes its whole buffer before playing; any short write throws, so the loop
    // finishes only when one write covers all of _sizeInBytes.
    int cursor = 0;
    int write  = _sizeInBytes;
    while (write>0)
    {
      int howMuch = m_audioTrack.write(trackData, cursor, write);

      if (howMuch == AudioTrack.ERROR_INVALID_OPERATION)
      {
        throw new Exception("AudioInfo: filling error ERROR_INVALID_OPERATION\n");
      }
      if (howMuch == AudioTrack.ERROR_BAD_VALUE)
      {
        throw new Exception("AudioInfo: ERROR_BAD_VALUE\n");
      }
      if (howMuch != write)
      {
        throw new Exception("AudioInfo: ERROR !! need another pass to fill buffer\n");
      }

      write -= howMuch;
      cursor += howMuch;
    }
    
    float max = AudioTrack.getMaxVolume();
    
    m_audioTrack.setStereoVolume(max,max);
    
    // The instance is only registered once filling succeeds; any exception above leaves the table
    // unchanged.
    s_audioInfos.put(_handle, this);
  }
  
  /**
   * A track that has played before is stopped and given reloadStaticData() before playing again;
   * play starts from the saved head position when paused and from frame 0 otherwise, and loop
   * points are reapplied because stop() clears them.
   */
  public void play() {
    if ((m_playState != STATE_STOPPED) && (m_playState != STATE_PAUSED)) {
      log.warning("!! Sound " +m_handle+ " not marked as stopped or paused!!\n");
    }
      
    // stop and reload static data
    if (m_playedOnce) {
      sounds.verbose("play(): reloading data\n");
      m_audioTrack.stop();
      m_audioTrack.reloadStaticData();
    }
    else {
      m_playedOnce = true;
    }
      
    if (m_playState == STATE_PAUSED)
      m_audioTrack.setPlaybackHeadPosition(m_pausedPlaybackPos);
    else
      m_audioTrack.setPlaybackHeadPosition(0);
      
    doSetLoopPoints(m_looping);
    m_audioTrack.play();
    m_playState = STATE_PLAYING;
  }
  
  public void pause() {
    // Saved in frames so play() can resume from the same spot.
    m_pausedPlaybackPos = m_audioTrack.getPlaybackHeadPosition();
    m_audioTrack.pause();
    m_playState = STATE_PAUSED;
  }
  
  /**
   * Loop points are cleared first so a looping track cannot restart; the method then spins until
   * the AudioTrack reports PLAYSTATE_STOPPED and only then marks the sound stopped.
   */
  public void stop() {
    sounds.verbose("stopping audio track " + m_handle + "\n");
    doSetLoopPoints(false);
    m_audioTrack.stop();
    m_pausedPlaybackPos = 0;
      
    while (m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
      sounds.verbose("waiting...");
    }
      
    sounds.verbose("stopped.");
    m_playState = STATE_STOPPED;
  }
  
  public void release() {
    sounds.verbose("releasing audio track " + m_handle + "\n");
    m_audioTrack.stop();
    m_audioTrack.release();
  }
  
  void doSetLoopPoints(boolean _loop) {
    if (_loop) {
      log.info("setlooping(): handle " +m_handle+" true\n");
      // Loops over the whole buffer, frame 0 to endFrame(), with a count of -1 meaning forever;
      // (0, 0, 0) below turns looping off.
      m_audioTrack.setLoopPoints(0, endFrame(), -1);
    }
    else {
      log.info("setlooping(): handle " +m_handle+" false\n");
      m_audioTrack.setLoopPoints(0, 0, 0);
    }
  }
  
  public void setLooping(boolean _loop) {
    m_looping = _loop;
    doSetLoopPoints(m_looping);
  }
  
  /**
   * Returns an AudioTrack PLAYSTATE value. Example: a non-looping sound whose head reaches
   * endFrame() is stopped, marked STOPPING with a deadline 100 ms ahead, and reported PLAYING;
   * calls within those 100 ms still return PLAYING, and the first call after the deadline marks it
   * STOPPED and returns PLAYSTATE_STOPPED. Looping sounds report the track's own state.
   */
  public int getPlayState() {
    log.info("getPlayState(): entering (handle "+m_handle+")\n");

    // short circuit - we already know this one is done
    if (m_playState == STATE_STOPPED) {
      log.info("marked as STOPPED.  Earlying out.\n");
      return(AudioTrack.PLAYSTATE_STOPPED);
    }
      
    // are we pending stopped?
    if (m_playState == STATE_STOPPING) {
      long curTimeNS = System.nanoTime();
      log.info("getPlayState(): STOPPING, (cur="+curTimeNS+" m_reallyStopNS="+m_reallyStopNS+")\n");
      if (curTimeNS >= m_reallyStopNS) {
        log.info("getPlayState(): marking as stopped.\n");
        m_playState = STATE_STOPPED;
        return AudioTrack.PLAYSTATE_STOPPED;
      }
      else
      {
        log.info("getPlayState(): still playing\n");
        return AudioTrack.PLAYSTATE_PLAYING;
      }
    }
    
    // if we're not a looping sound, and we've reached the end, then mark as stopping
    int state = m_audioTrack.getPlayState();

    if (m_looping) {
      log.info("getPlayState(): looping, we can be honest");
    }
    else {
      // mark as stopping if we've reached an end
      int curFrame = m_audioTrack.getPlaybackHeadPosition();
      if (curFrame >= endFrame())
      {
        long curTimeNS   = System.nanoTime();
        long stopTimeNS = curTimeNS + s_stoppingTimeNS;
        
        log.info("stopping audio track " + m_handle + "\n");
        m_audioTrack.stop();
        while (m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
          log.info("waiting...");
        }
        log.info("stopped.");

        m_playState = STATE_STOPPING;
        m_reallyStopNS = stopTimeNS;
        state = AudioTrack.PLAYSTATE_PLAYING;
      } // end of: if at end
    }  // end of: if !looping
      
    return state;
  }

  /**
   * With the usual range of 0.0 to 1.0, inputs of (0.5, 1.0) set the left channel to half volume
   * and the right to full.
   */
  public void setVolume(float _left, float _right) {
    float max = AudioTrack.getMaxVolume();
    float min = AudioTrack.getMinVolume(),
          dif = max - min;
    
    log.info("AudioInfo::setVolume: setting (" +_left+ ", " +_right+ ")\n");
       
    // Inputs are fractions mapped linearly from min to max volume.
    m_audioTrack.setStereoVolume(min + (dif*_left), min + (dif*_right));
  }
  
  public void setPlaybackRate(float _rate) {
    // Scales the rate the track was created with, truncating: 22050 Hz at a rate of 1.5 gives
    // 33075 Hz.
    int newFreq = (int)(m_origFreq*_rate);
    m_audioTrack.setPlaybackRate(newFreq);
  }
    
  
  private int endFrame() {
    // Integer division by bytes per frame: 8000 bytes at 4 bytes per frame ends at frame 2000.
    return (m_sizeInBytes / m_bytesPerFrame);
  }
  

  /////////////////////////////////////////////   
  static public void init() {
    // Must run before any constructor or handle lookup, since those use the table without a null
    // check.
    s_audioInfos = new Hashtable();
    s_paused = false;
  }
    
    
  /**
   * Releases and unregisters each track, then drops the table, so init() is needed before the next
   * sound is created.
   */
  static public void shutdown() {
    // Nothing to release when the game is shut down before init() ran.
    if (s_audioInfos == null)
      return;
    Enumeration keys = s_audioInfos.keys();
    while (keys.hasMoreElements()) {
      Integer key = (Integer)keys.nextElement();
      AudioInfo.removeAudioInfo(key);
    }
      
    s_paused     = false;
    s_audioInfos = null;
  }
  
  static public boolean hasAudioInfo(int _handle) {
    return s_audioInfos.containsKey(_handle);
  }
  
  /////////////////////////////////////////////
  static public AudioInfo getAudioInfo(int _handle) {
    return (AudioInfo)s_audioInfos.get(_handle);
  }
  
  /////////////////////////////////////////////
  static public void removeAudioInfo(int _handle) {
    // An unknown handle only logs a warning; a known one has its track released before the entry
    // is removed.
    if (!AudioInfo.hasAudioInfo(_handle)) {
      log.warning("removeAudioInfo: no such handle "+_handle+"\n");
      return;
    }
      
    AudioInfo ai = AudioInfo.getAudioInfo(_handle);

    ai.release();
         
    s_audioInfos.remove(_handle);
  }
  
  /////////////////////////////////////////////
  static public void suspendAll()
  {
    // Skipped when already suspended or before init. A track counts as playing by getPlayState(),
    // so a STOPPING sound still inside its grace period is paused and flagged for replay as well.
    if (!s_paused && (s_audioInfos != null) ) {
      Enumeration keys = s_audioInfos.keys();
      while (keys.hasMoreElements()) {
        Integer key = (Integer)keys.nextElement();
        AudioInfo ai = (AudioInfo)s_audioInfos.get(key);
        
        if (ai.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
          ai.pause();
          ai.m_wasPlaying = true;
          log.info("track " +key+ " was playing.  paused\n");
        }
        else {
          ai.m_wasPlaying = false;
          log.info("track " +key+ " was not playing\n");
        }
      }

      log.info("AudioInfo::suspendAll(): all done\n");
      
      s_paused = true;
    }
  }
  
  /**
   * Replays only the flagged tracks; pause() left them in STATE_PAUSED, so play() resumes each
   * from its saved head position.
   */
  static public void resumeAll() {
    if (!s_paused) {
      log.warning("resumeAll: wasn't paused\n");
    }
    else {
      Enumeration keys = s_audioInfos.keys();
      while (keys.hasMoreElements()) {
        Object key = keys.nextElement();
        AudioInfo ai = (AudioInfo)s_audioInfos.get(key);
        if (ai.m_wasPlaying) {
          log.info("track " +key+ " marked as 'wasPlaying', playing\n");
          ai.play();
        }
        else {
          log.info("track " +key+ " was not playing\n");
        }
      }
      
      s_paused = false;
    }
  }

  // native
  static native void nativeSoundFillBuffer (byte[] _array, int _size);
  
  
  AudioTrack m_audioTrack;
  int    m_handle;
  int    m_origFreq;
  int    m_sizeInBytes;
  int    m_bytesPerFrame; // 1 or 2 depending on 16 bit, 2 or 4 depending on stereo
  boolean m_looping;
  /**
   * Set after the first play(), so that every later play() reloads the static data first.
   */
  boolean m_playedOnce;
  boolean m_wasPlaying;
  /**
   * Head position in frames, saved by pause() and reset to 0 by stop().
   */
  int     m_pausedPlaybackPos;
  int     m_playState;
  /**
   * Deadline in System.nanoTime() units after which a STOPPING sound reports stopped.
   */
  long    m_reallyStopNS;
}
