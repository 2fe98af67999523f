// Stand-in for AudioChunk of the om-recorder library, which no registry serves: one block of pulled audio.
package omrecorder;

public interface AudioChunk {
}
