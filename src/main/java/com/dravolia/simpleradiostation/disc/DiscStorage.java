package com.dravolia.simpleradiostation.disc;

import com.dravolia.simpleradiostation.SimpleRadioStation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Armazenamento de áudio dos discos gravados.
 *
 * <p>Os MP3 ficam em {@code <mundo>/simple_radio_station/discs/<uuid>.mp3} e persistem com o mundo; o UUID
 * identifica o áudio de cada disco. Um índice persistente com o sha256 de cada ficheiro permite
 * deduplicar gravações do mesmo áudio. Uploads vão primeiro para {@code tmp/} e só são movidos para a
 * pasta final ao serem guardados.
 */
public final class DiscStorage {
    private static final String DATA_NAME = "simple_radio_station_discs";

    private DiscStorage() {}

    /** Pasta dos MP3s: {@code <mundo>/simple_radio_station/discs}. */
    public static Path directory(MinecraftServer server) {
        // Audio files live under the world folder, so each world keeps its own discs.
        return server.m_129843_(LevelResource.f_78182_).resolve("simple_radio_station").resolve("discs");
    }

    public static Path tempDirectory(MinecraftServer server) {
        return directory(server).resolve("tmp");
    }

    public static Path file(MinecraftServer server, UUID id) {
        return directory(server).resolve(id + ".mp3");
    }

    /** Caminho de um ficheiro temporário novo para um upload (o servidor gere o nome). */
    public static Path newTempFile(MinecraftServer server) throws IOException {
        Path dir = tempDirectory(server);
        Files.createDirectories(dir);
        // The random name means concurrent uploads never share a temp file.
        return dir.resolve(UUID.randomUUID() + ".part");
    }

    /** Limpa uploads abandonados. */
    public static void cleanTemp(MinecraftServer server) {
        Path dir = tempDirectory(server);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.list(dir)) {
            // Removes every entry in tmp/, including uploads still being written.
            files.forEach(DiscStorage::deleteQuietly);
        } catch (IOException e) {
            SimpleRadioStation.LOGGER.warn("Não foi possível limpar {}", dir, e);
        }
    }

    public static void deleteQuietly(Path file) {
        try {
            Files.deleteIfExists(file);
        } catch (IOException e) {
            SimpleRadioStation.LOGGER.warn("Não foi possível apagar {}", file, e);
        }
    }

    /** Bytes totais armazenados (ficheiros finais), para o limite global. */
    public static long totalBytes(MinecraftServer server) {
        // Sums sizes recorded in the index. Files deleted outside this class still count.
        return index(server).totalBytes();
    }

    /** sha256 em hexadecimal de um ficheiro (lido em streaming). */
    public static String sha256(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            // Lowercase hex, 64 characters. This is the key used in bySha.
            return HexFormat.of().formatHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * Move um temporário para a pasta final, reutilizando o UUID se o sha256 já existir.
     *
     * @return o UUID do áudio
     * @throws NoSpaceException se o limite global de armazenamento seria ultrapassado
     */
    public static UUID store(MinecraftServer server, Path temp, String sha256, long maxTotalBytes)
            throws IOException, NoSpaceException {
        Index index = index(server);
        // The index is reused only if the indexed file still exists. Otherwise the audio is stored
        // under a new UUID and the hash maps to it.
        UUID existing = index.bySha.get(sha256);
        if (existing != null && Files.isRegularFile(file(server, existing))) {
            deleteQuietly(temp);
            return existing;
        }
        // The entry of a file that went missing is dropped, so its size no longer counts.
        if (existing != null && index.entries.remove(existing) != null) index.m_77762_();
        long size = Files.size(temp);
        // Total 90 MB plus a 15 MB upload against a 100 MB cap throws. The temp file is deleted in
        // both outcomes.
        if (index.totalBytes() + size > maxTotalBytes) {
            deleteQuietly(temp);
            throw new NoSpaceException();
        }
        UUID id = UUID.randomUUID();
        Files.createDirectories(directory(server));
        // The index is updated only after the move succeeds. If the move throws, the temp file
        // stays for cleanTemp.
        Files.move(temp, file(server, id), StandardCopyOption.REPLACE_EXISTING);
        index.put(id, sha256, size);
        return id;
    }

    public static final class NoSpaceException extends Exception {}

    private static Index index(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                Index::load, Index::new, DATA_NAME);
    }

    /** Índice uuid → (sha256, tamanho), guardado no {@code data/} do mundo. */
    private static final class Index extends SavedData {
        private record Entry(String sha256, long size) {}

        final Map<UUID, Entry> entries = new HashMap<>();
        final Map<String, UUID> bySha = new HashMap<>();

        long totalBytes() {
            long total = 0;
            for (Entry e : entries.values()) total += e.size();
            return total;
        }

        void put(UUID id, String sha256, long size) {
            entries.put(id, new Entry(sha256, size));
            bySha.put(sha256, id);
            m_77762_();
        }

        static Index load(CompoundTag tag) {
            Index index = new Index();
            // 10 = lista de compostos
            for (Tag t : tag.m_128437_("discs", 10)) {
                CompoundTag e = (CompoundTag) t;
                // Entries without an id are skipped. With duplicate hashes, the last one read wins
                // in bySha.
                if (e.m_128403_("id")) {
                    UUID id = e.m_128342_("id");
                    index.entries.put(id, new Entry(e.m_128461_("sha256"), e.m_128454_("size")));
                    index.bySha.put(e.m_128461_("sha256"), id);
                }
            }
            return index;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            entries.forEach((id, e) -> {
                CompoundTag t = new CompoundTag();
                t.m_128362_("id", id);
                t.m_128359_("sha256", e.sha256());
                t.m_128356_("size", e.size());
                list.add(t);
            });
            tag.m_128365_("discs", list);
            return tag;
        }
    }
}
