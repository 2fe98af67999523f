// Stand-in for PullTransport of the om-recorder library, which no registry serves: ties an audio source to the
// listener that is told of each pulled chunk.
package omrecorder;

public interface PullTransport {

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {
        private final AudioSource audioSource;
        private final OnAudioChunkPulledListener listener;

        public Default(AudioSource audioSource, OnAudioChunkPulledListener listener) {
            this.audioSource = audioSource;
            this.listener = listener;
        }
    }
}
