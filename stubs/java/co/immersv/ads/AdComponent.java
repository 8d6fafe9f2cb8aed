/*
 * Stand-in for Immersv's ad component (co.immersv.ads). Loading makes an ad for the placement
 * ready; showing plays the ready one (in VR or in a mono portal) to its end, a moment later, and
 * reports it finished and payable; with none ready, showing reports an error. Events reach the
 * listener later on the main thread, as from the SDK, never inside the call.
 */
package co.immersv.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdComponent {
    public interface IAdEventListener {
        void OnAdReady();
        void OnAdError(String error);
        void OnAdFinished(AdViewResult result);
    }

    // how long a shown ad plays
    static final long s_playMS = 500;

    final Handler m_handler = new Handler(Looper.getMainLooper());
    volatile IAdEventListener m_listener = null;
    volatile boolean m_ready = false;

    public void SetAdEventListener(IAdEventListener listener) {
        m_listener = listener;
    }

    public void LoadAd(final String placementId) {
        m_handler.post(new Runnable() {
            public void run() {
                if (placementId == null) {
                    error("no placement");
                    return;
                }
                m_ready = true;
                if (m_listener != null) {
                    m_listener.OnAdReady();
                }
            }
        });
    }

    public boolean GetIsAdReady() {
        return m_ready;
    }

    public void ShowAd(EAdDisplayMode mode, Activity activity) {
        if (!m_ready) {
            m_handler.post(new Runnable() {
                public void run() {
                    error("no ad ready");
                }
            });
            return;
        }
        m_ready = false;
        m_handler.postDelayed(new Runnable() {
            public void run() {
                if (m_listener != null) {
                    m_listener.OnAdFinished(new AdViewResult(true));
                }
            }
        }, s_playMS);
    }

    void error(String error) {
        if (m_listener != null) {
            m_listener.OnAdError(error);
        }
    }
}
