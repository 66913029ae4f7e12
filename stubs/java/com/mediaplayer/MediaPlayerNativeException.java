// Stand-in for the proprietary native player's error reports (com.mediaplayer), which no
// registry serves.
package com.mediaplayer;

public class MediaPlayerNativeException extends Exception {

    public static class ChunkParsingFail extends MediaPlayerNativeException {
    }

    public static class SwitchToJavasLoaderNew extends MediaPlayerNativeException {
    }

    public static class AnomalousDecoderOutput extends MediaPlayerNativeException {
    }

    public static class RenderingWithDrop extends MediaPlayerNativeException {
    }
}
