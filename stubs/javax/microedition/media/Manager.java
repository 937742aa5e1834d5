package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the phone's media system: the MMAPI Manager, with only the members that the game's
 * SoundPlayer calls. This machine has no audio device, so the players it creates read their media
 * and play nothing, printing what they start and stop. The build puts it before MicroEmulator's
 * own Manager, which supports no content type, on the class path.
 */
public final class Manager {

    private static final String[] CONTENT_TYPES = { "audio/midi", "audio/mpeg", "audio/wav" };

    private Manager() {
    }

    /** The content types the players play, the same for every protocol. */
    public static String[] getSupportedContentTypes(String protocol) {
        String[] types = new String[CONTENT_TYPES.length];
        System.arraycopy(CONTENT_TYPES, 0, types, 0, types.length);
        return types;
    }

    /**
     * Reads the whole stream into a new player. A missing resource's null stream is refused with
     * IllegalArgumentException, and a content type not listed with MediaException, as on a phone.
     */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        boolean supported = false;
        for (int i = 0; i < CONTENT_TYPES.length; i++) {
            supported |= CONTENT_TYPES[i].equals(type);
        }
        if (!supported) {
            throw new MediaException("unsupported content type: " + type);
        }

        ByteArrayOutputStream media = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int read = stream.read(buffer); read > 0; read = stream.read(buffer)) {
            media.write(buffer, 0, read);
        }
        stream.close();
        return new SilentPlayer(type, media.size());
    }
}
