/*
 * Stand-in for the video service's REST API, for tests and the start command: the media and web
 * pages it serves itself (a generated tone for every stream, as WAV or HLS, a channel's as live
 * HLS, plain images drawn at the asked size, a VAST answer and the web ad player page that plays
 * it, and the sign-in, feedback and payment pages the app opens in a WebView).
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
     * variant, whose media playlist holds the tone as its single segment, a fragmented MP4 of the
     * same PCM (see {@link #FRAGMENTED_MP4}). Raw PCM has no codec name, so the variant names none.
     */
    static String hlsVariants(String id) {
        return "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=" + RATE * 16 + "\n" + id + "/audio.m3u8\n";
    }

    static String hlsMedia(String id) {
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SECONDS + "\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:" + SECONDS
                + ".0,\n../" + id + ".mp4\n#EXT-X-ENDLIST\n";
    }

    /**
     * A channel's live media playlist: it has no end, and holds the last five segments of a tone on
     * air since the epoch, numbered by the clock, so that each reload moves the window on.
     */
    static String hlsLive() {
        long last = System.currentTimeMillis() / 1000 / SECONDS - 1;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + (last - 4) + "\n");
        for (long n = last - 4; n <= last; n++) playlist.append("#EXTINF:").append(SECONDS).append(".0,\nlive/").append(n).append(".mp4\n");
        return playlist.toString();
    }

    /**
     * The tone's PCM as a self-initializing fragmented MP4 (ISO/IEC 14496-12): ftyp, a moov of one
     * 'sowt' (16-bit little-endian PCM) audio track with its mvex defaults, then one moof whose trun
     * lists the samples (1024 frames each) of the mdat that follows. A live stream's segment n
     * starts at n times the tone's length.
     */
    static final byte[] FRAGMENTED_MP4 = fragmentedMp4(0);

    static byte[] fragmentedMp4(long segment) {
        int pcm = TONE.length - 44, frames = pcm / 2, samples = (frames + 1023) / 1024;
        byte[] matrix = ByteBuffer.allocate(36).putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000).putInt(0)
                .putInt(0).putInt(0).putInt(0x40000000).array();
        byte[] sowt = box("sowt", ByteBuffer.allocate(28).putInt(0).putShort((short) 0).putShort((short) 1).putLong(0)
                .putShort((short) 1).putShort((short) 16).putInt(0).putInt(RATE << 16).array());
        byte[] stbl = box("stbl", full("stsd", ByteBuffer.allocate(4).putInt(1).array(), sowt), full("stts", new byte[4]),
                full("stsc", new byte[4]), full("stsz", new byte[8]), full("stco", new byte[4]));
        byte[] minf = box("minf", full("smhd", new byte[4]), box("dinf", full("dref", ByteBuffer.allocate(4).putInt(1).array(),
                ByteBuffer.allocate(12).putInt(12).put("url ".getBytes(StandardCharsets.US_ASCII)).putInt(1).array())), stbl);
        byte[] mdia = box("mdia", full("mdhd", ByteBuffer.allocate(20).putInt(0).putInt(0).putInt(RATE).putInt(0).putShort((short) 0x55c4)
                .putShort((short) 0).array()), full("hdlr", ByteBuffer.allocate(21).putInt(0).put("soun".getBytes(StandardCharsets.US_ASCII)).array()), minf);
        byte[] tkhd = ByteBuffer.allocate(84).putInt(3).putInt(0).putInt(0).putInt(1).putInt(0).putInt(0).putLong(0).putShort((short) 0)
                .putShort((short) 0).putShort((short) 0x100).putShort((short) 0).put(matrix).putInt(0).putInt(0).array();
        byte[] moov = box("moov", full("mvhd", ByteBuffer.allocate(96).putInt(0).putInt(0).putInt(1000).putInt(0).putInt(0x10000)
                        .putShort((short) 0x100).put(new byte[10]).put(matrix).put(new byte[24]).putInt(2).array()),
                box("trak", box("tkhd", tkhd), mdia),
                box("mvex", full("trex", ByteBuffer.allocate(20).putInt(1).putInt(1).putInt(0).putInt(0).putInt(0).array())));
        ByteBuffer trun = ByteBuffer.allocate(8 + samples * 8).putInt(samples).putInt(0);
        for (int i = 0; i < samples; i++) {
            int n = Math.min(1024, frames - i * 1024);
            trun.putInt(n).putInt(n * 2);
        }
        byte[] traf = box("traf", box("tfhd", ByteBuffer.allocate(8).putInt(0x020000).putInt(1).array()),
                box("tfdt", ByteBuffer.allocate(12).putInt(0x01000000).putLong(segment * frames).array()),
                box("trun", ByteBuffer.allocate(4 + trun.capacity()).putInt(0x000301).put(trun.array()).array()));
        byte[] moof = box("moof", full("mfhd", ByteBuffer.allocate(4).putInt(1).array()), traf);
        // The trun's data offset counts from the moof's start to the mdat's first sample.
        ByteBuffer.wrap(moof).putInt(moof.length - trun.capacity() + 4, moof.length + 8);
        byte[] mdat = box("mdat", java.util.Arrays.copyOfRange(TONE, 44, TONE.length));
        byte[] ftyp = box("ftyp", "iso6\0\0\0\0iso6mp41".getBytes(StandardCharsets.US_ASCII));
        return concat(ftyp, moov, moof, mdat);
    }

    /** A box: its size, its type and its parts. */
    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return ByteBuffer.allocate(8 + body.length).putInt(8 + body.length).put(type.getBytes(StandardCharsets.US_ASCII)).put(body).array();
    }

    /** A full box of version and flags 0. */
    private static byte[] full(String type, byte[]... parts) {
        return box(type, concat(new byte[][]{new byte[4], concat(parts)}));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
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

    /** A VAST answer of one ten-second linear ad: the tone, with a click-through to the service's site. */
    static String vast(String base) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"preroll\"><InLine><AdSystem>Stand-in</AdSystem>"
                + "<AdTitle>Preroll</AdTitle><Creatives><Creative><Linear><Duration>00:00:" + SECONDS + "</Duration><VideoClicks><ClickThrough>"
                + base + "docs/about</ClickThrough></VideoClicks><MediaFiles><MediaFile delivery=\"progressive\" type=\"audio/wav\" width=\"640\" "
                + "height=\"360\">" + base + "media/ads/preroll.wav</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    /**
     * The web ad player: it asks the app's "adHost" bridge for its parameters, resolves the VAST
     * (within maxPrepareTime), plays up to count of its media files and reports each step through
     * adHost.postEvent; the app drives it through window.adClient.
     */
    static final String AD_PLAYER = page("Ad player", "<video id=\"v\" playsinline style=\"width:100%\"></video><script>"
            + "var v=document.getElementById('v'),p=JSON.parse(adHost.getParams()||'null'),done=false,click=null;"
            + "function post(e,u){adHost.postEvent(e,u?JSON.stringify({url:u,useExternalBrowser:false}):null);}"
            + "function end(e){if(!done){done=true;post(e);}}"
            + "window.adClient={maximize:function(){v.controls=true;},minimize:function(){v.controls=false;},"
            + "pause:function(){v.pause();},resume:function(){v.play();}};"
            + "v.onclick=function(){if(click)post('adClick',click);};"
            + "function next(files,left){if(!files.length||left<1){end('adFinished');return;}"
            + "v.src=files.shift();v.onended=function(){post('adItemFinished');next(files,left-1);};"
            + "v.onerror=function(){post('adItemError');next(files,left-1);};"
            + "v.play().catch(function(){post('assistedAutoplay');});post('adItemStarted');}"
            + "if(!p){end('adError');}else{setTimeout(function(){if(!v.src)end('adError');},p.maxPrepareTime*1000);"
            + "fetch(p.url).then(function(r){return r.text();}).then(function(t){if(done)return;"
            + "var x=new DOMParser().parseFromString(t,'text/xml'),c=x.querySelector('ClickThrough');click=c&&c.textContent.trim();"
            + "var files=[].map.call(x.querySelectorAll('MediaFile'),function(m){return m.textContent.trim();});"
            + "if(files.length)next(files,p.count);else end('adError');}).catch(function(){end('adError');});}</script>");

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
