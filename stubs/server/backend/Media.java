/*
 * Stand-in for the video service's REST API, for tests and the start command: the media and web
 * pages it serves itself (a generated tone for every stream, as WAV or HLS, plain images drawn at
 * the asked size, an empty ad answer, and the sign-in, feedback and payment pages the app opens in
 * a WebView).
 */
package backend;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

final class Media {
    private static final int RATE = 8000;
    private static final int SECONDS = 10;
    static final byte[] TONE = tone();

    private Media() {
    }

    /** Ten seconds of a 440 Hz sine, 8 kHz mono 16-bit PCM in a WAV container. */
    private static byte[] tone() {
        int samples = RATE * SECONDS;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / RATE) * 8000));
        return b.array();
    }

    /**
     * The tone as HLS, for an app that asks for that protocol: a multivariant playlist of one audio
     * variant, whose media playlist holds the tone as its single segment. The playlist names AAC, the
     * codec a player or downloader knows the track by without loading it; the segment stays WAV,
     * which downloads whole but which a player that parses HLS segments (ExoPlayer) can't read.
     */
    static String hlsVariants(String id) {
        return "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=" + RATE * 16 + ",CODECS=\"mp4a.40.2\"\n" + id + "/audio.m3u8\n";
    }

    static String hlsMedia(String id) {
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SECONDS + "\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:" + SECONDS
                + ".0,\n../" + id + ".wav\n#EXT-X-ENDLIST\n";
    }

    /** A solid image in a colour taken from the key, with a lighter band, at the asked size (capped). */
    static byte[] image(String key, int width, int height) {
        int w = Math.max(1, Math.min(width, 1280));
        int h = Math.max(1, Math.min(height, 1280));
        int hash = key.hashCode();
        int color = ((48 + (hash & 0x7f)) << 16) | ((48 + ((hash >> 8) & 0x7f)) << 8) | (48 + ((hash >> 16) & 0x7f));
        int light = color + 0x303030;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            java.util.Arrays.fill(row, y < h * 2 / 3 ? color : light);
            img.setRGB(0, y, w, 1, row, 0, w);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static final String EMPTY_VAST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"/>";

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The social sign-in page: the account's credentials, then a redirect back to origin with a code. */
    static String socialSignIn(String provider, String origin, String error) {
        return page("Sign in with " + provider, (error == null ? "" : "<p>" + escape(error) + "</p>")
                + "<form method=\"post\" action=\"/oauth/social/" + escape(provider) + "\">"
                + "<input type=\"hidden\" name=\"origin\" value=\"" + escape(origin) + "\">"
                + "<input name=\"username\" placeholder=\"Login\"><input name=\"password\" type=\"password\" placeholder=\"Password\">"
                + "<button type=\"submit\">Sign in</button></form>"
                + "<p><a href=\"" + escape(origin) + "?social_auth_success=false&amp;social_auth_message=Cancelled\">Cancel</a></p>");
    }

    static String feedback(String hash, boolean sent) {
        return page("Feedback", sent ? "<p>Thank you, your message was received.</p>"
                : "<form method=\"post\" action=\"/feedback\"><input type=\"hidden\" name=\"hash\" value=\"" + escape(hash) + "\">"
                + "<textarea name=\"text\"></textarea><button type=\"submit\">Send</button></form>");
    }

    /**
     * The card-payment form. It reports its steps to the app's "Android" bridge; this stand-in
     * takes no payments, so a submitted card ends in "transaction-error".
     */
    static String cardPayment(String paymentId, String amount) {
        return page("Card payment", "<p>" + escape(amount) + "</p>"
                + "<form id=\"f\"><input name=\"number\" placeholder=\"Card number\"><button type=\"submit\">Pay</button></form>"
                + "<script>function post(e){if(window.Android)Android.postMessage(JSON.stringify({event:e}));}"
                + "post('loaded');document.getElementById('f').onsubmit=function(ev){ev.preventDefault();post('transaction-creating');"
                + "fetch('/payments/card/" + escape(paymentId) + "',{method:'POST'}).then(function(){post('transaction-error');});};</script>");
    }

    static String notAvailable(String title) {
        return page(title, "<p>This payment method is not available.</p>");
    }
}
