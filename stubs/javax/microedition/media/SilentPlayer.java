package javax.microedition.media;

import org.microemu.midp.media.BasicPlayer;

/**
 * Stand-in for a player of the phone's media system, created by the stand-in Manager. Nothing can
 * be heard here: it keeps its state, loop count and media time as a player does, and prints what
 * it starts and stops.
 */
final class SilentPlayer extends BasicPlayer {

    private final String contentType;
    private final int mediaLength;
    private long mediaTime = 0;

    SilentPlayer(String contentType, int mediaLength) {
        this.contentType = contentType;
        this.mediaLength = mediaLength;
        // a player plays its media once until told otherwise
        setLoopCount(1);
    }

    private void checkNotClosed() {
        if (getState() == CLOSED) {
            throw new IllegalStateException("player is closed");
        }
    }

    public void realize() throws MediaException {
        checkNotClosed();
        if (getState() == UNREALIZED) {
            setState(REALIZED);
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (getState() == REALIZED) {
            setState(PREFETCHED);
        }
    }

    public void start() throws MediaException {
        prefetch();
        super.start();
        System.out.println("Player started: " + contentType + ", " + mediaLength + " bytes, loop count "
                + getLoopCount() + ", from " + mediaTime + " us");
    }

    public void stop() throws MediaException {
        checkNotClosed();
        if (getState() == STARTED) {
            super.stop();
            System.out.println("Player stopped: " + contentType);
        }
    }

    public void deallocate() {
        checkNotClosed();
        if (getState() == STARTED) {
            setState(PREFETCHED);
            System.out.println("Player stopped: " + contentType);
        }
        if (getState() == PREFETCHED) {
            setState(REALIZED);
        }
    }

    public void close() {
        if (getState() != CLOSED) {
            deallocate();
            setState(CLOSED);
        }
    }

    /** A negative time means the start of the media. */
    public long setMediaTime(long now) throws MediaException {
        checkNotClosed();
        if (getState() == UNREALIZED) {
            throw new IllegalStateException("player is not realized");
        }
        mediaTime = now < 0 ? 0 : now;
        return mediaTime;
    }

    public long getMediaTime() {
        return mediaTime;
    }

    public String getContentType() {
        return contentType;
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public Control getControl(String controlType) {
        return null;
    }
}
