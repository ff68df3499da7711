package uk.welvatec.vimeoextractor;

/** Part of the replacement for the outside vimeoextractor library (see VimeoExtractor). */
public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
