/*
 * Fans out player events to registered IMediaPlayerEventsListener instances and implements the
 * same interface, so a player can notify one object. The list is guarded by this object's lock for
 * add, remove, clear and copying, but each event is delivered from a copied array outside the
 * lock, so a listener may add or remove listeners during delivery without changing the current
 * pass. A listener added while a player is attached is told about that player at once, before it
 * is placed in the list.
 */
package com.talnemex.libmediaplayercommon.base.player;

import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener;

import java.util.ArrayList;

public final class MediaPlayerEventsListenersCollector implements IMediaPlayerEventsListener {

    /**
     * Duplicates are not checked, so a listener added twice receives each event twice, and one
     * removeListener call takes out only one occurrence.
     */
    private final ArrayList<IMediaPlayerEventsListener> mListeners = new ArrayList<IMediaPlayerEventsListener>(4);
    /**
     * Set by the constructor and by each onAttachMediaPlayer; it is what addListener replays to
     * new listeners.
     */
    private IMediaPlayer mPlayer;

    public MediaPlayerEventsListenersCollector(TalneMexMediaPlayer mediaPlayer) {
        mPlayer = mediaPlayer;
    }

    @Override
    public void onAttachMediaPlayer(IMediaPlayer player) {
        // Stored before copying the list so later addListener calls replay this player; a null
        // player is stored as well, and then new listeners get no attach call.
        mPlayer = player;
        IMediaPlayerEventsListener[] array = collectListeners();
        // collectListeners returns null rather than an empty array when nothing is registered,
        // which is why every event method checks for null.
        if (array == null) {
            return;
        }

        for (IMediaPlayerEventsListener listener : array) {
            listener.onAttachMediaPlayer(player);
        }
    }

    public synchronized void addListener(IMediaPlayerEventsListener listener) {
        if (listener == null) {
            return;
        }

        //notify it about current player
        if (mPlayer != null) {
            // Called while holding the lock and before the listener joins the list, so it sees
            // this attach once and no event from another thread can reach it first.
            listener.onAttachMediaPlayer(mPlayer);
        }
        mListeners.add(listener);
    }

    public synchronized void removeListener(IMediaPlayerEventsListener listener) {
        if (listener == null) {
            return;
        }

        // Removes the first element equal to the argument; an unregistered listener leaves the
        // list unchanged.
        mListeners.remove(listener);
    }

    public synchronized void clear() {
        // The stored player is kept, so listeners added after clear still receive it.
        mListeners.clear();
    }

    /**
     * Each event method delivers in registration order; an exception from one listener propagates
     * and the remaining listeners in that pass are not called.
     */
    @Override
    public void onReset() {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }

        for (IMediaPlayerEventsListener listener : array) {
            listener.onReset();
        }
    }

    @Override
    public void onSetDataSource(String uri, int streamType) {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }

        for (IMediaPlayerEventsListener listener : array) {
            listener.onSetDataSource(uri, streamType);
        }
    }

    @Override
    public void onPrepareAsync() {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }

        for (IMediaPlayerEventsListener listener : array) {
            listener.onPrepareAsync();
        }
    }

    @Override
    public void onStart() {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }

        for (IMediaPlayerEventsListener listener : array) {
            listener.onStart();
        }
    }

    @Override
    public void onStop() {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }

        for (IMediaPlayerEventsListener listener : array) {
            listener.onStop();
        }
    }

    @Override
    public void onPause() {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }

        for (IMediaPlayerEventsListener listener : array) {
            listener.onPause();
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }

        for (IMediaPlayerEventsListener listener : array) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onCompletion() {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }

        for (IMediaPlayerEventsListener listener : array) {
            listener.onCompletion();
        }
    }

    @Override
    public void onError(int type, int code) {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }

        for (IMediaPlayerEventsListener listener : array) {
            listener.onError(type, code);
        }
    }

    @Override
    public void onInfo(int type, int code) {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }
        for (IMediaPlayerEventsListener listener : array) {
            listener.onInfo(type, code);
        }
    }

    @Override
    public void onPrepared() {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }
        for (IMediaPlayerEventsListener listener : array) {
            listener.onPrepared();
        }
    }

    @Override
    public void onSeekComplete() {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }

        for (IMediaPlayerEventsListener listener : array) {
            listener.onSeekComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }

        for (IMediaPlayerEventsListener listener : array) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onRelease() {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }
        for (IMediaPlayerEventsListener listener : array) {
            listener.onRelease();
        }
    }

    @Override
    public void onSeek(int msec) {
        IMediaPlayerEventsListener[] array = collectListeners();
        if (array == null) {
            return;
        }
        for (IMediaPlayerEventsListener listener : array) {
            listener.onSeek(msec);
        }
    }

    private synchronized IMediaPlayerEventsListener[] collectListeners() {
        int size = mListeners.size();
        // Copying under the lock gives a fixed snapshot; for example, with three listeners the
        // array has length three even if one is removed during delivery.
        return size > 0 ? mListeners.toArray(new IMediaPlayerEventsListener[size]) : null;
    }
}
