// Stand-in for Minecraft 1.21.1: translations from every assets/<ns>/lang/en_us.json on the classpath, loaded once on first use.
package net.minecraft.locale;

import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class Language {
    private static final Pattern UNSUPPORTED_FORMAT_PATTERN = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
    private static Language instance;
    private final Map<String, String> storage = new HashMap<>();

    /**
     * Built once on first call and never replaced here; vanilla Language is abstract, and its
     * instance is swapped through inject when resources reload.
     */
    public static synchronized Language getInstance() {
        if (instance == null) instance = loadDefault();
        return instance;
    }
    public String getOrDefault(String key) { return storage.getOrDefault(key, key); }

    private static Language loadDefault() {
        Language lang = new Language();
        Set<String> jars = new HashSet<>();
        try {
            ClassLoader loader = Language.class.getClassLoader();
            List<URL> roots = Collections.list(loader.getResources("assets"));
            roots.addAll(Collections.list(loader.getResources("META-INF/MANIFEST.MF")));
            for (URL root : roots) {
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    if (jars.add(jar.getName())) for (JarEntry e : Collections.list(jar.entries()))
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) lang.read(jar.getInputStream(e));
                } else if (!root.getPath().endsWith(".MF")) try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                    for (Path f : dirs.map(d -> d.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList()) lang.read(Files.newInputStream(f));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not load lang files", e);
        }
        return lang;
    }
    private void read(InputStream in) throws java.io.IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonParser.parseReader(r).getAsJsonObject().entrySet()
                    .forEach(e -> storage.put(e.getKey(), UNSUPPORTED_FORMAT_PATTERN.matcher(e.getValue().getAsString()).replaceAll("%$1s")));
        }
    }
}
