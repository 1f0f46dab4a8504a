/*
 * Stand-in for the handset's audio device, not MicroEmulator's Manager: it is put ahead of
 * microemu-midp on the run's and the tests' classpath, and it does not go into the game's own
 * classes. Every player it makes is silent and only keeps the states a player goes through.
 */
package javax.microedition.media;

import java.io.InputStream;

public final class Manager {

    private Manager() {
    }

    public static Player createPlayer(InputStream stream, String type) {
        return new SilentPlayer(type);
    }

    /**
     * start with a loop count of -1 stays STARTED until stop or close; any other start plays
     * through at once and is back to PREFETCHED.
     */
    private static final class SilentPlayer implements Player {

        private final String type;
        private int state = PREFETCHED;
        private int loopCount = 1;

        SilentPlayer(String type) {
            this.type = type;
        }

        public void realize() {
        }

        public void prefetch() {
        }

        public void start() {
            if (state != CLOSED && loopCount == -1) {
                state = STARTED;
            }
        }

        public void stop() {
            if (state == STARTED) {
                state = PREFETCHED;
            }
        }

        public void deallocate() {
        }

        public void close() {
            state = CLOSED;
        }

        public long setMediaTime(long now) {
            return 0;
        }

        public long getMediaTime() {
            return 0;
        }

        public int getState() {
            return state;
        }

        public long getDuration() {
            return 0;
        }

        public String getContentType() {
            return type;
        }

        public void setLoopCount(int count) {
            loopCount = count;
        }

        public void addPlayerListener(PlayerListener listener) {
        }

        public void removePlayerListener(PlayerListener listener) {
        }

        public Control[] getControls() {
            return new Control[0];
        }

        public Control getControl(String controlType) {
            return null;
        }
    }
}
