package com.talnemex.libtvmediaplayer;

public class MediaStorageUtils {

    /**
     * Callbacks for a media download. onProgress gets a percentage and onComplete gets an integrity
     * check code.
     */
    public interface DownloadListener {

        /**
         * Invokes on prepared
         */
        void onPrepared();

        /**
         * Invokes on error
         */
        void onError(int what, int extra);

        /**
         * Calls on download progress
         *
         * @param percents - percents
         */
        void onProgress(int percents);

        /**
         * Invokes on complete
         *
         * @param integrity check code
         */
        void onComplete(long integrity);
    }
}
