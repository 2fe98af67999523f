// Stand-in for AudioSource of the om-recorder library, which no registry serves: the microphone settings a
// recording reads from.
package omrecorder;

public interface AudioSource {

    class Smart implements AudioSource {
        private final int source;
        private final int encoding;
        private final int channel;
        private final int sampleRate;

        public Smart(int source, int encoding, int channel, int sampleRate) {
            this.source = source;
            this.encoding = encoding;
            this.channel = channel;
            this.sampleRate = sampleRate;
        }
    }
}
