/*
 * Base for interstitial ad helpers. It holds one action to run around an ad, and the subclass's
 * getAdState timing decides when it runs: immediately, when the ad is shown, when it is dismissed,
 * or on dismissal or failure. runPendingAction nulls the action after running it, so the several
 * call sites cannot run it twice, and the finish paths report to AdLoader.onInterstitialFinished.
 * The static fields hold shared audio state that AudioServiceReceiver updates.
 */
package com.mivorio.dev685734.app712036;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static boolean audioResumePending;
    static Context appContext;
    static AudioServiceReceiver audioReceiver;
    static AudioItem currentAudio;
    boolean interstitialEnabled = true;
    private Runnable pendingAction;

    // Runs the pending action at most once.
    private void runPendingAction() {
        if(this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }

    }

    protected abstract boolean canShowAd(Activity activity);

    /**
     * Example: with ON_DISMISS timing and an ad ready, the action is kept and false is never
     * returned, so the action runs later in onAdDismissed. With no ad ready, any timing runs it
     * now and false is returned.
     */
    public final boolean showAd(Runnable action) {
        this.pendingAction = action;
        if(this.getAdState() == InterstitialTiming.IMMEDIATE) {
            this.runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        boolean adReady = this.isAdReady();
        if(!adReady || this.getAdState() == InterstitialTiming.ON_SHOW) {
            this.runPendingAction();
            AdLoader.onInterstitialFinished();
        }

        return adReady;
    }

    protected abstract void loadAd();

    protected void onAdLoaded() {
    }

    protected final void onAdDismissed() {
        // ON_DISMISS_OR_FAIL is handled here and in onAdFailed, so its action runs on whichever
        // callback comes first.
        if(this.getAdState() == InterstitialTiming.ON_DISMISS || this.getAdState() == InterstitialTiming.ON_DISMISS_OR_FAIL) {
            this.runPendingAction();
        }

        AdLoader.onInterstitialFinished();
    }

    protected final void onAdFailed() {
        if(this.getAdState() == InterstitialTiming.ON_DISMISS_OR_FAIL) {
            this.runPendingAction();
        }

        AdLoader.onInterstitialFinished();
    }

    protected abstract boolean isAdLoaded();

    protected abstract boolean isAdReady();

    protected abstract int getAdState();

    /**
     * Parses a state name from the intent into an AudioPlayback.State. valueOf requires the extra
     * to name a constant exactly. On Paused, while audioResumePending is set, it stores the
     * intent's parcelable extra in currentAudio and clears the flag.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if(intent != null && "".equals(intent.getAction())) {
                String stateName = intent.getStringExtra("");
                AudioPlayback.State state = AudioPlayback.State.valueOf(stateName);
                switch(state) {
                    case Paused:
                        if(audioResumePending) {
                            currentAudio = intent.getParcelableExtra("");
                            audioResumePending = false;
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }
}
