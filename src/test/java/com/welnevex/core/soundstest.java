/*
 * Checks the AudioInfo sound tracks. Construction asks native code to fill the buffer and
 * registers the track by its handle. sounds.suspendAll and resumeAll pause and restart only the
 * tracks that were playing. setVolume scales each channel into the track's volume range.
 */
package com.welnevex.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class soundstest extends createdgame {
    /**
     * 22050 Hz mono 16-bit with a 4410-byte buffer, which is 2205 samples or 0.1 s of sound.
     */
    static AudioInfo track(int handle) throws Exception {
        return new AudioInfo(handle, 22050, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 4410);
    }

    @Test
    public void trackPlaysPausesWithTheGameAndStops() throws Exception {
        AudioInfo ai = track(7);
        assertTrue(nativeout.has("AudioInfo.nativeSoundFillBuffer(4410 bytes, 4410)"));
        assertSame(ai, AudioInfo.getAudioInfo(7));
        // This track is never played, so it shows that suspending and resuming leave a stopped
        // track alone.
        AudioInfo idle = track(8);

        ai.setLooping(true);
        ai.play();
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, ai.getPlayState());

        sounds.suspendAll();
        assertEquals(AudioTrack.PLAYSTATE_PAUSED, ai.m_audioTrack.getPlayState());
        assertEquals(AudioInfo.STATE_PAUSED, ai.m_playState);
        // suspendAll pauses the playing track and records STATE_PAUSED, while the track that was
        // never started stays stopped.
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, idle.getPlayState());

        sounds.resumeAll();
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, ai.getPlayState());
        // resumeAll restarts only the track it paused.
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, idle.getPlayState());

        ai.stop();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, ai.getPlayState());
    }

    @Test
    public void volumeGoesToItsOwnChannel() throws Exception {
        AudioInfo ai = track(9);
        final float[] volumes = new float[2];
        // The track is replaced by one that records the values passed to setStereoVolume instead
        // of applying them.
        ai.m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 22050, AudioFormat.CHANNEL_OUT_MONO,
                                         AudioFormat.ENCODING_PCM_16BIT, 4410, AudioTrack.MODE_STATIC) {
            @Override
            public int setStereoVolume(float left, float right) {
                volumes[0] = left;
                volumes[1] = right;
                return SUCCESS;
            }
        };
        ai.setVolume(0.25f, 1.0f);
        float min = AudioTrack.getMinVolume(), max = AudioTrack.getMaxVolume();
        // Each channel maps to min + v(max - min): with the usual 0 and 1 limits, left 0.25 stays
        // 0.25 and right 1.0 becomes max.
        assertArrayEquals(new float[] { min + 0.25f * (max - min), max }, volumes, 0.0001f);
        // the stand-in track holds no data to stop at shutdown
        AudioInfo.s_audioInfos.remove(9);
    }
}
