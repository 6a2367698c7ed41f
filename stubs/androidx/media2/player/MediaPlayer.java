// Stand-in for androidx.media2:media2-player, not served here; it plays through the framework's
// android.media.MediaPlayer and offers only the members the app calls.
package androidx.media2.player;

import android.content.Context;

public class MediaPlayer {
    private final android.media.MediaPlayer player = new android.media.MediaPlayer();

    public MediaPlayer(Context context) {
    }

    /** Duration of the prepared media in milliseconds, or -1 when nothing is prepared. */
    public long getDuration() {
        try {
            return player.getDuration();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    public void setPlayerVolume(float volume) {
        player.setVolume(volume, volume);
    }
}
