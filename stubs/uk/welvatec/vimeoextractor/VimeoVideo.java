package uk.welvatec.vimeoextractor;

import java.util.Map;

/** Part of the replacement for the outside vimeoextractor library (see VimeoExtractor). */
public class VimeoVideo {
    private final Map<String, String> streams;

    VimeoVideo(Map<String, String> streams) {
        this.streams = streams;
    }

    /** The playable files, by quality without its "p" ("1080") to URL; empty when there are none. */
    public Map<String, String> getStreams() {
        return streams;
    }
}
