// Stand-in for ijkplayer's IMediaPlayer (not served by Maven): only the members this app calls.
package tv.danmaku.ijk.media.player;

/**
 * A media player as its listeners see it.
 */
public interface IMediaPlayer {
    /**
     * The library's interface also declares the player's own methods; this one holds only
     * constants and listeners.
     */
    int MEDIA_ERROR_UNKNOWN = 1;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
