/*
 * Prepares the AAR dependencies for a plain JVM build and a single aapt run. Each archive in aars
 * is jetified if needed, unpacked once into aar/<name>, has its jars merged into classes and its
 * res directory patched, and then adds its res directory and manifest package to the aapt command.
 * Test-only archives are unpacked into test-classes only. One aapt call then writes the R sources
 * and resources.ap_, and a properties file in test-classes records where these are. Extraction is
 * skipped when the target directory exists, so a stale directory must be deleted before changes in
 * an archive take effect.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by maven-antrun-plugin): turns the AAR dependencies into class files and resources,
 * makes R with Debian's aapt and points Robolectric at the result. Arguments: build directory, project directory.
 */
public class Aars {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the build directory and args[1] the project directory; fewer than two
        // arguments throws ArrayIndexOutOfBoundsException.
        Path build = Path.of(args[0]), base = Path.of(args[1]);
        // The project's own res is the first -S; AAR res directories are appended after it, and
        // --auto-add-overlay lets them add resources that the first directory lacks.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", base.resolve("src/main/res").toString()));
        // Collected manifest packages are joined with ':' for --extra-packages, so aapt also
        // writes an R class in each of those packages.
        List<String> packages = new ArrayList<>();
        for (File file : list(build.resolve("aars"))) {
            // For example, "lib-1.0.aar" gives the directory name "lib-1.0".
            String name = file.getName().replaceFirst("\\.aar$", "");
            Path aar = file.toPath(), dir = build.resolve("aar").resolve(name);
            // Only the input archive is swapped for the jetified copy; the directory name still
            // comes from the original file.
            if (name.startsWith("com.code-troopers.betterpickers")) {
                aar = build.resolve("jetified").resolve(file.getName());
                jetify(file.toPath(), aar);
            }
            Path res = dir.resolve("res");
            // The res directory is added below on every run, even when extraction is skipped
            // because dir already exists.
            if (!Files.isDirectory(dir)) {
                unzip(aar, dir);
                classes(dir, build.resolve("classes"));
                if (Files.isDirectory(res)) rewrite(res);
            }
            if (Files.isDirectory(res)) aapt.addAll(List.of("-S", res.toString()));
            if (Files.exists(dir.resolve("R.txt"))) {
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                if (!pkg.equals("androidx.cardview")) packages.add(pkg);
            }
        }
        for (File file : list(build.resolve("aars-test"))) {
            // A library present in both folders goes only to the main classes and is not unpacked
            // again for tests.
            if (Files.exists(build.resolve("aars").resolve(file.getName()))) continue;
            Path dir = build.resolve("aar-test").resolve(file.getName().replaceFirst("\\.aar$", ""));
            if (Files.isDirectory(dir)) continue;
            unzip(file.toPath(), dir);
            classes(dir, build.resolve("test-classes"));
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) aapt.addAll(List.of("-A", assets.toString()));
        Path r = build.resolve("generated-sources/r"), ap = build.resolve("resources.ap_");
        Files.createDirectories(r);
        aapt.addAll(List.of("-I", FRAMEWORK, "--extra-packages", String.join(":", packages),
                "-J", r.toString(), "-F", ap.toString()));
        // inheritIO sends aapt's output to the build log; any nonzero exit stops the build before
        // the properties file is written.
        Process p = new ProcessBuilder(aapt).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Absolute paths are written so the file can be read from any working directory.
        Files.writeString(config, "android_resource_apk=" + ap.toAbsolutePath() + "\n"
                + "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml").toAbsolutePath() + "\n"
                + "android_custom_package=com.soldeno\n");
    }

    static List<File> list(Path dir) {
        // listFiles returns null when the directory is missing, which gives an empty list.
        File[] files = dir.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        if (files == null) return List.of();
        // Sorting by name keeps the order of -S directories, and so overlay precedence, the same
        // on every run.
        Arrays.sort(files);
        return Arrays.asList(files);
    }

    /** betterpickers is built on android.support: rewrite it to androidx. */
    static void jetify(Path in, Path out) throws IOException {
        // The archive is rewritten unless the output is strictly newer than the input; equal
        // timestamps cause a rerun.
        if (Files.exists(out) && Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(in)) > 0) return;
        Files.createDirectories(out.getParent());
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform2(Set.of(new FileMapping(in.toFile(), out.toFile())), true, false);
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entries whose normalized path falls outside dir are skipped, as are directory
                // entries; parent directories are created from each file's path.
                Path to = dir.resolve(e.getName()).normalize();
                if (!to.startsWith(dir) || e.isDirectory()) continue;
                Files.createDirectories(to.getParent());
                // Files.copy reads only the current entry from the ZipInputStream.
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** The AAR's classes.jar and libs/*.jar, unpacked onto the class path without their signatures. */
    static void classes(Path aar, Path out) throws IOException {
        // classes.jar comes first and libs jars follow, so a later jar overwrites a same-named
        // class from an earlier one.
        List<Path> jars = new ArrayList<>();
        if (Files.exists(aar.resolve("classes.jar"))) jars.add(aar.resolve("classes.jar"));
        File[] libs = aar.resolve("libs").toFile().listFiles((d, n) -> n.endsWith(".jar"));
        if (libs != null) for (File lib : libs) jars.add(lib.toPath());
        for (Path jar : jars) {
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                    Path to = out.resolve(e.getName()).normalize();
                    Files.createDirectories(to.getParent());
                    Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * For example, <dimen name="w">50%</dimen> becomes <item type="dimen" name="w">50%</item>.
     */
    static final Pattern DIMEN_PERCENT = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>");
    /**
     * For example, <attr name="android:textSize" format="dimension"/> becomes <attr
     * name="android:textSize"/>, with the format dropped on either side of the name.
     */
    static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr (?:format=\"[^\"]*\" )?(name=\"android:[^\"]+\")(?: format=\"[^\"]*\")?");

    /** What aapt v1 rejects in these AARs' resources. */
    static void rewrite(Path res) throws IOException {
        File[] dirs = res.toFile().listFiles(File::isDirectory);
        if (dirs == null) return;
        for (File dir : dirs) {
            // Directories qualified v30 to v49, such as values-v31, are removed whole; reverse
            // order deletes files before their parent directories.
            if (dir.getName().matches(".*-v[34]\\d.*")) {
                try (Stream<Path> walk = Files.walk(dir.toPath())) {
                    walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
                continue;
            }
            boolean values = dir.getName().startsWith("values"), layout = dir.getName().startsWith("layout");
            if (!values && !layout) continue;
            for (File f : dir.listFiles((d, n) -> n.endsWith(".xml"))) {
                String text = Files.readString(f.toPath(), StandardCharsets.UTF_8), old = text;
                if (values) {
                    // For example, <id name="a"/> becomes <item type="id" name="a"/>.
                    text = text.replace("<id name=", "<item type=\"id\" name=").replace("</id>", "</item>");
                    text = DIMEN_PERCENT.matcher(text).replaceAll("<item type=\"dimen\" name=\"$1\">$2</item>");
                    text = ANDROID_ATTR_FORMAT.matcher(text).replaceAll("<attr $1");
                } else {
                    // In layouts every "@id/x" reference becomes "@+id/x", so the layout itself
                    // declares the id.
                    text = text.replace("\"@id/", "\"@+id/");
                }
                // Unchanged files are not rewritten, so their timestamps stay as they are.
                if (!text.equals(old)) Files.writeString(f.toPath(), text, StandardCharsets.UTF_8);
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        // The first package attribute anywhere in the manifest text is used; a manifest without
        // one fails the build.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }
}
