/*
 * Checks two parts of InterstitialHelperBase: when showAd runs its Runnable under each timing
 * code, and how AudioServiceReceiver records a paused item in the base's static fields.
 * Interstitial fixes readiness and timing and counts runs, so each case is one small object.
 */
package com.mivorio.dev685734.app712036;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    static final class Interstitial extends NoAdInterstitialHelper {
        final int timing;
        final boolean ready;
        int runs;

        Interstitial(int timing, boolean ready) {
            this.timing = timing;
            this.ready = ready;
        }

        Interstitial show() {
            showAd(new Runnable() {
                @Override
                public void run() {
                    // runs counts every call, so a second run would show up as 2.
                    runs++;
                }
            });
            return this;
        }

        @Override
        protected boolean isAdReady() {
            return ready;
        }

        @Override
        protected int getAdState() {
            return timing;
        }
    }

    @Test
    public void runsPendingActionOnceByItsTiming() {
        // An ad that is not ready never holds the action back: it runs at once, whatever the
        // timing.
        assertEquals(1, new Interstitial(InterstitialTiming.ON_DISMISS, false).show().runs);

        Interstitial immediate = new Interstitial(InterstitialTiming.IMMEDIATE, true).show();
        // IMMEDIATE runs the action on show, and the later dismissal does not run it again.
        immediate.onAdDismissed();
        assertEquals(1, immediate.runs);
        assertEquals(1, new Interstitial(InterstitialTiming.ON_SHOW, true).show().runs);

        Interstitial onDismiss = new Interstitial(InterstitialTiming.ON_DISMISS, true).show();
        // A failure does not run an ON_DISMISS action; only the first dismissal does, and the
        // second finds nothing pending.
        onDismiss.onAdFailed();
        assertEquals(0, onDismiss.runs);
        onDismiss.onAdDismissed();
        onDismiss.onAdDismissed();
        assertEquals(1, onDismiss.runs);

        Interstitial onFail = new Interstitial(InterstitialTiming.ON_DISMISS_OR_FAIL, true).show();
        // ON_DISMISS_OR_FAIL does not run during showAd; it runs on the failure.
        assertEquals(0, onFail.runs);
        onFail.onAdFailed();
        assertEquals(1, onFail.runs);
    }

    // The receiver's action and extra names are hidden as empty strings, so one real Intent can't
    // hold both the state and the item under them; this one answers each read as the service's.
    private static Intent paused(final AudioItem item) {
        return new Intent("") {
            @Override
            public String getStringExtra(String name) {
                return "Paused";
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        };
    }

    @Test
    public void audioReceiverRecordsPausedItemOnceWhileResumePending() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The fields are static and outlive each test, so they are reset first.
        InterstitialHelperBase.currentAudio = null;
        InterstitialHelperBase.audioResumePending = false;
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused(new AudioItem()));
        // With no resume pending, a paused item is ignored.
        assertNull(InterstitialHelperBase.currentAudio);

        AudioItem first = new AudioItem();
        InterstitialHelperBase.audioResumePending = true;
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused(first));
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused(new AudioItem()));
        // The first paused item is kept and clears the pending flag, so the second broadcast
        // changes nothing.
        assertSame(first, InterstitialHelperBase.currentAudio);
        assertFalse(InterstitialHelperBase.audioResumePending);
    }
}
