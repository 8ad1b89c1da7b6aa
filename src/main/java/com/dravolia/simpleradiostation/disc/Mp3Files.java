package com.dravolia.simpleradiostation.disc;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Validação e medição de MP3 com o decoder do JLayer. Um arquivo só passa se tiver quadros MPEG
 * Layer III suficientes, com taxa de amostragem constante, e se eles cobrirem pelo menos metade dos
 * dados fora das tags ID3. A duração é limitada durante a leitura e de novo no fim.
 */
public final class Mp3Files {
    /** Quadros válidos mínimos; depois deles, um quadro ruim encerra a leitura em vez de recusar o arquivo. */
    public static final int MIN_FRAMES = 10;

    /**
     * Frames must cover at least half of the bytes outside the tags. For example, a 4000000-byte
     * file with 100000 tag bytes needs frameBytes of at least 1950000.
     */
    public static final double MIN_FRAME_BYTES_RATIO = 0.5;

    /**
     * id is appended to the message key that DiscUploads sends to the player.
     */
    public enum Problem {
        NOT_MP3("not_mp3"),
        TOO_LONG("too_long"),
        READ_ERROR("read_error");

        public final String id;

        Problem(String id) {
            this.id = id;
        }
    }

    public static final class InvalidMp3Exception extends Exception {
        public final Problem problem;

        public InvalidMp3Exception(Problem problem, String message) {
            super(message);
            this.problem = problem;
        }
    }

    public record Info(double seconds, int sampleRate, int channels) {
    }

    private Mp3Files() {
    }

    /** Só lê os cabeçalhos; a duração vem do tempo declarado por quadro. */
    public static Info scan(Path file, double maxSeconds) throws InvalidMp3Exception {
        return read(file, maxSeconds, false);
    }

    /** Decodifica todos os quadros; a duração vem das amostras decodificadas. */
    public static Info decodeAll(Path file, double maxSeconds) throws InvalidMp3Exception {
        return read(file, maxSeconds, true);
    }

    private static Info read(Path file, double maxSeconds, boolean decode) throws InvalidMp3Exception {
        long dataBytes;
        try {
            dataBytes = Files.size(file) - tagBytes(file);
        } catch (IOException e) {
            throw new InvalidMp3Exception(Problem.READ_ERROR, e.toString());
        }
        int frames = 0;
        long frameBytes = 0;
        long samples = 0; // amostras por canal
        double headerMs = 0;
        int rate = -1;
        int channels = -1;
        try (InputStream in = new BufferedInputStream(Files.newInputStream(file), 64 * 1024)) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = decode ? new Decoder() : null;
            while (true) {
                Header header;
                try {
                    header = bitstream.readFrame();
                } catch (Exception e) {
                    // quadro corrompido/truncado: só é aceito depois de MIN_FRAMES quadros válidos
                    if (frames >= MIN_FRAMES) {
                        break;
                    }
                    throw new InvalidMp3Exception(Problem.NOT_MP3, "bitstream: " + e);
                }
                if (header == null) {
                    break;
                }
                // The first accepted frame fixes the rate. A later change is treated like
                // corruption: it ends the read after MIN_FRAMES and rejects the file before that.
                if (header.layer() != 3 || (rate != -1 && header.frequency() != rate)) {
                    if (frames >= MIN_FRAMES) {
                        break;
                    }
                    throw new InvalidMp3Exception(Problem.NOT_MP3, "not MPEG Layer III / sample rate changed");
                }
                rate = header.frequency();
                // Channels are taken from the first frame only; later mode changes do not alter
                // the reported count.
                int frameChannels = header.mode() == Header.SINGLE_CHANNEL ? 1 : 2;
                if (channels == -1) {
                    channels = frameChannels;
                }
                frameBytes += header.framesize + 4; // quadro + cabeçalho de 4 bytes
                headerMs += header.ms_per_frame();
                if (decode) {
                    try {
                        SampleBuffer out = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                        // buffer é (amostras POR CANAL) x (canais) intercalado
                        samples += out.getBufferLength() / Math.max(1, out.getChannelCount());
                    } catch (Exception e) {
                        if (frames >= MIN_FRAMES) {
                            break;
                        }
                        throw new InvalidMp3Exception(Problem.NOT_MP3, "decoder: " + e);
                    }
                }
                bitstream.closeFrame();
                frames++;
                // Checked per frame, so an oversized file stops once it passes the limit plus 1 s,
                // without being read to the end.
                double seconds = decode ? samples / (double) rate : headerMs / 1000.0;
                if (seconds > maxSeconds + 1.0) {
                    throw new InvalidMp3Exception(Problem.TOO_LONG, "longer than " + maxSeconds + " s");
                }
            }
        } catch (IOException e) {
            throw new InvalidMp3Exception(Problem.READ_ERROR, e.toString());
        }
        // An empty file or a file with no frames fails here as NOT_MP3.
        if (frames < MIN_FRAMES || frameBytes < dataBytes * MIN_FRAME_BYTES_RATIO) {
            throw new InvalidMp3Exception(Problem.NOT_MP3,
                    "frames=" + frames + " frameBytes=" + frameBytes + " dataBytes=" + dataBytes);
        }
        // rate is set here, because at least MIN_FRAMES headers passed the loop.
        double seconds = decode ? samples / (double) rate : headerMs / 1000.0;
        if (seconds > maxSeconds) {
            // a tolerância de 1 s vale só durante a leitura; aqui o limite é exato
            throw new InvalidMp3Exception(Problem.TOO_LONG, "longer than " + maxSeconds + " s");
        }
        return new Info(seconds, rate, channels);
    }

    /** Bytes das tags ID3v2 (início) e ID3v1 (128 bytes do fim), que não são quadros de áudio. */
    private static long tagBytes(Path file) throws IOException {
        long bytes = 0;
        try (RandomAccessFile raf = new RandomAccessFile(file.toFile(), "r")) {
            byte[] head = new byte[10];
            if (raf.length() >= 10) {
                raf.readFully(head);
                if (head[0] == 'I' && head[1] == 'D' && head[2] == '3') {
                    // The size has 7 bits per byte. For example, bytes 00 00 02 01 give 2 * 128 +
                    // 1 = 257, which totals 267 bytes, or 277 when flag bit 0x10 adds a footer.
                    long size = ((head[6] & 0x7F) << 21) | ((head[7] & 0x7F) << 14)
                            | ((head[8] & 0x7F) << 7) | (head[9] & 0x7F);
                    bytes += 10 + size + ((head[5] & 0x10) != 0 ? 10 : 0);
                }
            }
            if (raf.length() >= 128) {
                byte[] tag = new byte[3];
                raf.seek(raf.length() - 128);
                raf.readFully(tag);
                if (tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G') {
                    bytes += 128;
                }
            }
        }
        return bytes;
    }

    /** Formata como m:ss, ex. {@code 2:13}. */
    public static String formatDuration(int seconds) {
        // Minutes are not wrapped into hours: 3600 becomes 60:00.
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
