/*
 * Unpacks the library archives found under target/aar, then packages resources with aapt. For each
 * main archive, its class files go to target/classes, its res/ tree is extracted to
 * target/aar-res/<archive name> and added as another -S folder, and the package in its manifest is
 * collected for --extra-packages. Test archives only contribute classes, and only when they were
 * not already handled as main archives. The command list grows while archives are read, so aapt
 * can only start after both loops. After aapt exits with 0, a properties file in
 * target/test-classes points tests at the manifest and the resource package.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step (generate-sources): unpacks the AARs that maven-dependency-plugin copied to target/aar,
 * their classes into target/classes (test AARs into target/test-classes) and their res/ for aapt,
 * then runs Debian's aapt to make R and the resource package that Robolectric reads.
 * Usage: java build/AndroidResources.java PROJECT_DIR
 */
public class AndroidResources {
    /**
     * Captures the name of a self-closing id tag, allowing whitespace before the slash; applied
     * only to .xml entries under res/.
     */
    static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
    /**
     * Only the first match in a manifest is used.
     */
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // args[0] is required; the project path is made absolute, so every path written below is
        // absolute too.
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // The app's own res folder is the first -S, so the archives' folders come after it; -J's
        // folder is created before aapt writes into it.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", mkdirs(target.resolve("generated-sources/r")).toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        // Sorted sets keep the -S and --extra-packages order stable across runs and collapse
        // duplicate package names.
        Set<String> mainAars = new TreeSet<>();
        Set<String> packages = new TreeSet<>();
        for (Path aar : list(target.resolve("aar/main"))) {
            mainAars.add(aar.getFileName().toString());
            // Each archive gets its own folder named after its file, so res trees of different
            // archives never overwrite each other.
            Path res = target.resolve("aar-res").resolve(aar.getFileName().toString());
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                unpackClasses(zip, target.resolve("classes"));
                boolean hasRes = false;
                for (ZipEntry entry : zip.stream().toList()) {
                    if (entry.isDirectory()) continue;
                    if (entry.getName().startsWith("res/")) {
                        hasRes = true;
                        // Keeps the entry's path under the archive's folder, e.g.
                        // res/values/values.xml becomes aar-res/x.aar/res/values/values.xml.
                        Path out = mkdirs(res.resolve(entry.getName()).getParent()).resolve(Paths.get(entry.getName()).getFileName());
                        // Every .xml under res/ is read as UTF-8 and rewritten, layouts included;
                        // other files are copied byte for byte.
                        if (entry.getName().endsWith(".xml")) {
                            // aapt 1 rejects <id name="x"/> where an item is expected.
                            Files.writeString(out, ID_TAG.matcher(read(zip.getInputStream(entry))).replaceAll("<item type=\"id\" name=\"$1\"/>"));
                        } else {
                            Files.copy(zip.getInputStream(entry), out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    } else if (entry.getName().equals("AndroidManifest.xml")) {
                        Matcher m = PACKAGE.matcher(read(zip.getInputStream(entry)));
                        // A manifest without a package attribute adds nothing.
                        if (m.find()) packages.add(m.group(1));
                    }
                }
                // An archive with no res/ entries adds no -S, since its folder would not exist.
                if (hasRes) {
                    command.add("-S");
                    command.add(res.resolve("res").toString());
                }
            }
        }
        for (Path aar : list(target.resolve("aar/test"))) {
            // A file with the same name in aar/main was already unpacked into classes, so it is
            // skipped here.
            if (mainAars.contains(aar.getFileName().toString())) continue;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                unpackClasses(zip, target.resolve("test-classes"));
            }
        }
        // Packages are joined with colons, e.g. {a.b, c.d} gives a.b:c.d.
        command.add("--extra-packages");
        command.add(String.join(":", packages));
        // inheritIO sends aapt's output to this console, and waitFor blocks until aapt exits.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // The file is written under test-classes, so it sits on the test classpath.
        Path config = mkdirs(target.resolve("test-classes/com/android/tools")).resolve("test_config.properties");
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.ixtenix.callscreen.colorphone\n");
    }

    /** Unzips classes.jar and libs/*.jar of an AAR into a class folder. */
    static void unpackClasses(ZipFile aar, Path classes) throws IOException {
        for (ZipEntry entry : aar.stream().toList()) {
            String name = entry.getName();
            // Accepts classes.jar at the root and any .jar whose path starts with libs/.
            if (!name.equals("classes.jar") && !(name.startsWith("libs/") && name.endsWith(".jar"))) continue;
            // Reads the inner jar as a stream straight from the archive, without extracting it to
            // disk first.
            try (ZipInputStream jar = new ZipInputStream(aar.getInputStream(entry))) {
                for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                    // Kotlin finds the top-level functions of a jar (lifecycleScope, ...) through its .kotlin_module.
                    if (e.isDirectory() || !e.getName().endsWith(".class") && !e.getName().endsWith(".kotlin_module")
                            || e.getName().endsWith("module-info.class")) continue;
                    // Class files keep their package path, e.g. a/b/C.class becomes
                    // classes/a/b/C.class; a later jar with the same path overwrites the earlier
                    // file.
                    Path out = classes.resolve(e.getName());
                    mkdirs(out.getParent());
                    // Copies only the current entry, because the stream ends at that entry's
                    // boundary.
                    Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Returns the .aar files sorted by path; a missing folder gives an empty list instead of an
     * error.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
    }

    /**
     * Returns the folder itself so calls can chain, and does nothing if it already exists.
     */
    static Path mkdirs(Path dir) throws IOException {
        return Files.createDirectories(dir);
    }

    /**
     * Closes the stream even when reading fails.
     */
    static String read(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
