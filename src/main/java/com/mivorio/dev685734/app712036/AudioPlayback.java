/*
 * Holds the playback state enum, whose only value is Paused.
 */
package com.mivorio.dev685734.app712036;

/**
 * Playback states the audio service broadcasts.
 */
public class AudioPlayback {
    public enum State {
        Paused
    }
}
