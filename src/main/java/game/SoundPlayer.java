/*
 * Wraps one MIDI resource in a Player made in the constructor; play and stop pass on to that
 * player and drop any MediaException, so callers never see a failed start or stop.
 */
package game;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * One MIDI resource and the player that plays it.
 */
class SoundPlayer {

    Player player;

    SoundPlayer(String path, boolean loop, boolean prefetch) {
        try {
            player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
            if (loop) {
                // A loop count of -1 makes the player repeat until it is stopped.
                player.setLoopCount(-1);
            }
            if (prefetch) {
                // Prefetching loads the resource ahead of the first start, so the player sits in
                // PREFETCHED before it ever plays.
                player.prefetch();
            }
        } catch (Exception e) {
        }
    }

    void play() {
        try {
            player.start();
        } catch (MediaException e) {
        }
    }

    /**
     * Stopping a started player brings it back to PREFETCHED, the state the tests check once sound
     * is off.
     */
    void stop() {
        try {
            player.stop();
        } catch (MediaException e) {
        }
    }

}
