/*
 * Plays a video whose page address arrives in the "videoUrl" extra. The address goes to
 * VimeoExtractor, which reports back through a listener. On success a direct stream URL is picked
 * from the stream map and handed to the VideoView, which has a MediaController attached. On
 * failure, or when no stream exists, the activity closes. The listener touches views only through
 * runOnUiThread.
 */
package com.synerex.vibebox.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.synerex.vibebox.R;

import java.util.Map;

import uk.welvatec.vimeoextractor.OnVimeoExtractionListener;
import uk.welvatec.vimeoextractor.VimeoExtractor;
import uk.welvatec.vimeoextractor.VimeoVideo;

public class PlayVideosActivity extends AppCompatActivity {
    /**
     * The page address from the intent; the extractor resolves it into vimeoMp4Link.
     */
    String vimeoLink = null;
    String vimeoMp4Link = null;
    VideoView playVideoView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_videos);
        this.vimeoLink = getIntent().getStringExtra("videoUrl");
        this.playVideoView = findViewById(R.id.playVideoView);
        this.playVideoView.setMediaController(new MediaController(this));
        // An empty address skips extraction entirely, leaving the view idle with nothing loaded.
        if (!this.vimeoLink.isEmpty()) {
            VimeoExtractor.getInstance().fetchVideoWithURL(this.vimeoLink, null, new OnVimeoExtractionListener() {
                @Override
                public void onSuccess(VimeoVideo video) {
                    // Take any available stream, preferring the 1080p one
                    for (Map.Entry<String, String> entry : video.getStreams().entrySet()) {
                        // Each entry overwrites the choice, so without a "1080" key the last entry
                        // in the map's iteration order wins; for streams {"360", "720"} the result
                        // is whichever of the two the map yields last.
                        PlayVideosActivity.this.vimeoMp4Link = entry.getValue();
                        // Matching "1080" stops the loop with that stream kept, since its value
                        // was already stored on the line above.
                        if (entry.getKey().equals("1080")) {
                            PlayVideosActivity.this.vimeoMp4Link = entry.getValue();
                            break;
                        }
                    }
                    // Still null only when the stream map had no entries at all.
                    if (PlayVideosActivity.this.vimeoMp4Link != null) {
                        PlayVideosActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // setVideoURI prepares the stream and start begins playback once
                                // it is ready; requestFocus lets the view and its MediaController
                                // take key input.
                                PlayVideosActivity.this.playVideoView.setVideoURI(Uri.parse(PlayVideosActivity.this.vimeoMp4Link));
                                PlayVideosActivity.this.playVideoView.requestFocus();
                                PlayVideosActivity.this.playVideoView.start();
                            }
                        });
                    } else {
                        PlayVideosActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With no stream there is nothing to show, so the screen closes
                                // without a message.
                                PlayVideosActivity.this.finish();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    throwable.printStackTrace();
                    PlayVideosActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The exception text is shown to the user before the screen closes.
                            Toast.makeText(PlayVideosActivity.this, throwable.toString(), Toast.LENGTH_LONG).show();
                            PlayVideosActivity.this.finish();
                        }
                    });
                }
            });
        }
    }
}
