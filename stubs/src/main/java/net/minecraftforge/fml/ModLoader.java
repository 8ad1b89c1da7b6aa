// Stand-in for Forge 47's mod loader (FML): loads a mod as the game would (the host is served by no registry here).
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import de.maxhenkel.voicechat.standin.ForgeVoicechat;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Finds the mod through META-INF/mods.toml, constructs its @Mod class with a mod event bus,
 * registers its @Mod.EventBusSubscriber classes, fires the registry events in order and the setup.
 */
public final class ModLoader {
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static ModLoader loaded;

    private final String modId;
    private final Object mod;
    private final IEventBus modBus;
    private final List<Class<?>> classes;

    private ModLoader(String modId, Object mod, IEventBus modBus, List<Class<?>> classes) {
        this.modId = modId;
        this.mod = mod;
        this.modBus = modBus;
        this.classes = classes;
    }

    public String modId() {
        return modId;
    }

    public Object mod() {
        return mod;
    }

    public IEventBus modBus() {
        return modBus;
    }

    /** The mod's classes, as found beside its mods.toml. */
    public List<Class<?>> classes() {
        return classes;
    }

    /** Loads the one mod on the class path; the client's setup events fire only when a client runs. */
    public static synchronized ModLoader load(Dist dist) {
        // The game loads its mods once; registries do not take the same entries twice.
        if (loaded != null) return loaded;
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            if (!tomls.hasMoreElements()) throw new IllegalStateException("No META-INF/mods.toml on the class path");
            // Only the first mods.toml on the class path is read, and only its first modId is
            // used, so one mod loads, where Forge loads every mod it finds.
            URL toml = tomls.nextElement();
            String modId;
            try (InputStream in = toml.openStream()) {
                Matcher matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (!matcher.find()) throw new IllegalStateException("No modId in " + toml);
                modId = matcher.group(1);
            }
            List<Class<?>> classes = scan(toml, loader);
            Class<?> modClass = classes.stream()
                    .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));

            IEventBus modBus = new EventBus();
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
            Object mod = modClass.getDeclaredConstructor().newInstance();
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber == null || !Arrays.asList(subscriber.value()).contains(dist)) continue;
                String target = subscriber.modid().isEmpty() ? modId : subscriber.modid();
                if (!target.equals(modId)) continue;
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
            for (IForgeRegistry<?> registry : ForgeRegistries.ALL) modBus.post(new RegisterEvent(registry));
            ForgeVoicechat.load(classes);
            // The setup events are posted on the calling thread, one after another, whereas Forge
            // dispatches common and client setup to parallel workers.
            modBus.post(new FMLCommonSetupEvent());
            if (dist == Dist.CLIENT) {
                modBus.post(new FMLClientSetupEvent());
                modBus.post(new RegisterKeyMappingsEvent());
                modBus.post(new EntityRenderersEvent.RegisterRenderers());
            }
            loaded = new ModLoader(modId, mod, modBus, classes);
            return loaded;
        } catch (IOException | ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("Could not load the mod", e);
        }
    }

    /** The classes beside mods.toml: in the same folder tree or jar. */
    private static List<Class<?>> scan(URL toml, ClassLoader loader) throws IOException, URISyntaxException, ClassNotFoundException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            try (FileSystem fs = FileSystems.newFileSystem(toml.toURI(), Map.of())) {
                collect(fs.getPath("/"), names);
            }
        } else {
            collect(Path.of(toml.toURI()).getParent().getParent(), names);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) classes.add(Class.forName(name, false, loader));
        return classes;
    }

    private static void collect(Path root, List<String> names) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(p -> p.toString().endsWith(".class") && !p.getFileName().toString().equals("module-info.class"))
                    .sorted()
                    .forEach(p -> {
                        String relative = root.relativize(p).toString().replace('\\', '/');
                        names.add(relative.substring(0, relative.length() - ".class".length()).replace('/', '.'));
                    });
        }
    }
}
