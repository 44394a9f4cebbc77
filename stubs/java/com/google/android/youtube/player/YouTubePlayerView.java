// Small stand-in for the YouTube Android Player API view (not the real library), written for this
// app. It is a dark TextView that shows what plays; each video ends after VIDEO_LENGTH_MS, and a
// tap toggles fullscreen.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the player state as text instead of playing video, unlike the library's view, which is a
 * ViewGroup hosting a real player. loadVideo posts the loading, loaded and started callbacks, and
 * a timer ends every video after VIDEO_LENGTH_MS.
 */
public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    public static final long VIDEO_LENGTH_MS = 60000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        setTextColor(Color.rgb(0xee, 0xee, 0xee));
        setGravity(Gravity.CENTER);
        setText("No video");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.setFullscreen(!player.fullscreen);
            }
        });
    }

    /**
     * The developer key is ignored and success is always reported with wasRestored false, whereas
     * the library can report an initialization failure.
     */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, player, false);
            }
        });
    }

    private class Player implements YouTubePlayer {

        private static final int LOADING = 0, LOADED = 1, STARTED = 2;

        String videoId;
        boolean playing, fullscreen;
        OnFullscreenListener fullscreenListener;
        PlayerStateChangeListener stateListener;

        private final Runnable end = new Runnable() {
            @Override
            public void run() {
                playing = false;
                show();
                PlayerStateChangeListener l = stateListener;
                if (l != null) {
                    l.onVideoEnded();
                }
            }
        };

        @Override
        public void loadVideo(final String id) {
            handler.removeCallbacks(end);
            videoId = id;
            postState(LOADING, id);
            postState(LOADED, id);
            postState(STARTED, id);
            start();
        }

        @Override
        public void play() {
            if (videoId != null && !playing) {
                start();
            }
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public void setFullscreen(final boolean fullscreen) {
            if (fullscreen == this.fullscreen) {
                return;
            }
            this.fullscreen = fullscreen;
            show();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    OnFullscreenListener l = fullscreenListener;
                    if (l != null) {
                        l.onFullscreen(fullscreen);
                    }
                }
            });
        }

        /**
         * The style is ignored in this stub.
         */
        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        private void start() {
            playing = true;
            show();
            handler.removeCallbacks(end);
            handler.postDelayed(end, VIDEO_LENGTH_MS);
        }

        private void show() {
            String state = videoId == null ? "No video" : (playing ? "Playing " : "Ended ") + videoId;
            setText(fullscreen ? state + " (fullscreen)" : state);
        }

        private void postState(final int state, final String id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PlayerStateChangeListener l = stateListener;
                    if (l == null) {
                        return;
                    }
                    if (state == LOADING) {
                        l.onLoading();
                    } else if (state == LOADED) {
                        l.onLoaded(id);
                    } else {
                        l.onVideoStarted();
                    }
                }
            });
        }
    }
}
