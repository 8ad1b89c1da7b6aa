package com.dravolia.simpleradiostation.disc;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decoder MP3 -> PCM 48 kHz mono em streaming, para o player de disco. Produz um quadro de
 * {@link #FRAME_SAMPLES} amostras por vez.
 * <p>
 * Os canais são misturados em mono e a reamostragem é por interpolação linear.
 */
public final class Mp3PcmStream implements Closeable {
    public static final int OUTPUT_RATE = 48000;
    public static final int FRAME_SAMPLES = 960; // 20 ms em 48 kHz

    private final InputStream in;
    private final Bitstream bitstream;
    private final Decoder decoder = new Decoder();
    /**
     * Grows on demand. Consumed samples are shifted out in decodeMore.
     */
    private float[] buffer = new float[4096]; // amostras mono já decodificadas; `position` indexa aqui
    private int length;
    private double position;
    private double step = 1.0; // amostras de entrada consumidas por amostra de saída
    private boolean ended;

    public Mp3PcmStream(Path file, double skipSeconds) throws IOException {
        in = new BufferedInputStream(Files.newInputStream(file), 64 * 1024);
        bitstream = new Bitstream(in);
        // Pula quadros inteiros, sem decodificar, até chegar em skipSeconds.
        double skippedMs = 0;
        try {
            // Skipping sums each frame's declared duration, so playback starts at the first frame
            // boundary at or past skipSeconds. A value of 0 or less skips nothing.
            while (skippedMs < skipSeconds * 1000.0) {
                Header header = bitstream.readFrame();
                if (header == null) {
                    ended = true;
                    return;
                }
                skippedMs += header.ms_per_frame();
                bitstream.closeFrame();
            }
        } catch (Exception e) {
            ended = true;
        }
    }

    /** Próximo quadro de {@link #FRAME_SAMPLES} amostras PCM, {@code null} no fim. */
    public short[] nextFrame() {
        short[] out = new short[FRAME_SAMPLES];
        for (int i = 0; i < FRAME_SAMPLES; i++) {
            // Interpolation reads buffer[p + 1], so decoding continues until that sample exists.
            while (position + 1 >= length) {
                if (!decodeMore()) {
                    return i == 0 ? null : out; // zero à direita no último quadro do arquivo
                }
            }
            int p = (int) position;
            double t = position - p;
            double v = buffer[p] + (buffer[p + 1] - buffer[p]) * t;
            // The clamp keeps the cast to short from wrapping around.
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
            // For example, a 44100 Hz source gives a step of 0.91875, so each output sample
            // consumes less than one input sample.
            position += step;
        }
        return out;
    }

    private boolean decodeMore() {
        if (ended) {
            return false;
        }
        // Drops consumed samples but keeps the fractional position. For example, position 1000.4
        // with length 1152 becomes position 0.4 with length 152.
        int drop = Math.min((int) position, length);
        if (drop > 0) {
            System.arraycopy(buffer, drop, buffer, 0, length - drop);
            length -= drop;
            position -= drop;
        }
        try {
            Header header = bitstream.readFrame();
            if (header == null) {
                ended = true;
                return false;
            }
            SampleBuffer decoded = (SampleBuffer) decoder.decodeFrame(header, bitstream);
            bitstream.closeFrame();
            int channels = Math.max(1, decoded.getChannelCount());
            int count = decoded.getBufferLength() / channels;
            // Updated from every decoded frame, so the step follows that frame's sample rate.
            step = decoded.getSampleFrequency() / (double) OUTPUT_RATE;
            if (length + count > buffer.length) {
                // Doubling keeps the number of reallocations small.
                float[] bigger = new float[Math.max(buffer.length * 2, length + count)];
                System.arraycopy(buffer, 0, bigger, 0, length);
                buffer = bigger;
            }
            short[] samples = decoded.getBuffer();
            for (int i = 0; i < count; i++) {
                int sum = 0;
                for (int c = 0; c < channels; c++) {
                    sum += samples[i * channels + c];
                }
                // Averages the channels into mono. For example, L 1000 and R -200 give 400.
                buffer[length++] = sum / (float) channels;
            }
            return true;
        } catch (Exception e) {
            ended = true;
            return false;
        }
    }

    @Override
    public void close() {
        // Once ended is set, decodeMore returns false without touching the closed streams.
        ended = true;
        try {
            bitstream.close();
        } catch (Exception ignored) {
        }
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }
}
