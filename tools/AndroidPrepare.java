/*
 * Turns the downloaded AAR libraries into inputs that a plain JVM test build can use. main runs in
 * a fixed order: it unzips each AAR into its own folder, flattens the AAR's jars into a classes
 * directory, and collects its res folder and manifest package. Asset files from plain jars are
 * copied next, then the collected resource folders and packages feed one aapt run. The properties
 * file pointing at aapt's output is written only after aapt succeeds. The helpers unzip, jarsOf,
 * hasFiles and copyTree work only on the paths passed to them and share no state.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper (run by exec-maven-plugin at generate-sources): unpacks the AARs that
 * dependency:copy-dependencies put in target/aars, merges their classes into target/classes
 * (test-only AARs into target/test-classes), runs Debian's aapt over the app's resources and
 * the AARs' to make R and target/resources.ap_, and writes Robolectric's test config.
 * Usage: java tools/AndroidPrepare.java <project dir> <build dir>
 */
public class AndroidPrepare {
    /**
     * Passed to aapt with -I as the platform package that the app's and libraries' resources are
     * linked against.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path build = Paths.get(args[1]).toAbsolutePath();
        Path unpacked = build.resolve("aar-unpacked");
        Path classes = build.resolve("classes");
        Path testClasses = build.resolve("test-classes");
        Path assets = build.resolve("assets");
        Files.createDirectories(classes);
        Files.createDirectories(testClasses);
        Files.createDirectories(assets);

        List<Path> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        List<Path> aars;
        try (Stream<Path> s = Files.walk(build.resolve("aars"))) {
            // Sorting fixes the order, so when two AARs hold the same class the later one always
            // wins, and the -S folders and --extra-packages keep that same order.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String rel = build.resolve("aars").relativize(aar).toString();
            // A relative path such as "x/y.aar" gives the folder "x_y" on a Unix separator, so
            // AARs with the same file name in different folders do not collide.
            Path dir = unpacked.resolve(rel.replace(File.separatorChar, '_').replace(".aar", ""));
            unzip(aar, dir, null);
            Path target = rel.startsWith("androidx" + File.separator + "test") ? testClasses : classes;
            for (Path jar : jarsOf(dir)) {
                // META-INF entries are skipped so that manifests and signature files from
                // different jars do not overwrite each other in the merged output.
                unzip(jar, target, n -> !n.startsWith("META-INF/"));
            }
            Path res = dir.resolve("res");
            // Only AARs with at least one resource file reach aapt. If the manifest has no package
            // attribute, the res folder is still added, but no R class is generated for that
            // library.
            if (Files.isDirectory(res) && hasFiles(res)) {
                resDirs.add(res);
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml")), "UTF-8"));
                if (m.find()) {
                    packages.add(m.group(1));
                }
            }
        }
        // assets shipped inside plain jars (the map needs its data file)
        try (Stream<Path> s = Files.list(build.resolve("asset-jars"))) {
            for (Path jar : s.collect(Collectors.toList())) {
                unzip(jar, build.resolve("asset-tmp"), n -> n.startsWith("assets/"));
            }
        }
        Path assetTmp = build.resolve("asset-tmp").resolve("assets");
        if (Files.isDirectory(assetTmp)) {
            // copyTree replaces same-named files already in assets.
            copyTree(assetTmp, assets);
        }

        Path gen = build.resolve("generated-sources").resolve("r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", FRAMEWORK, "-J", gen.toString(), "-F", build.resolve("resources.ap_").toString(),
                "-A", assets.toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // aapt prints straight to this console through inheritIO. A non-zero exit stops here,
        // before the Robolectric config is written.
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        Path config = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Properties props = new Properties();
        props.setProperty("android_merged_manifest", base.resolve("src/main/AndroidManifest.xml").toString());
        props.setProperty("android_resource_apk", build.resolve("resources.ap_").toString());
        props.setProperty("android_custom_package", "com.nortetia");
        try (OutputStream out = Files.newOutputStream(config)) {
            props.store(out, null);
        }
    }

    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        return jars;
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk lists each directory before its contents, so the target folder exists
            // before any file is copied into it.
            for (Path p : s.collect(Collectors.toList())) {
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    interface NameFilter {
        boolean accept(String name);
    }

    static void unzip(Path zip, Path to, NameFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory() || (filter != null && !filter.accept(e.getName()))) {
                    continue;
                }
                // normalize folds "." and ".." segments, so an entry "x/./y" lands at to/x/y.
                Path t = to.resolve(e.getName()).normalize();
                // Parents are created for each file because directory entries are skipped and may
                // not appear at all.
                Files.createDirectories(t.getParent());
                // Files.copy reads only the current entry's bytes, and the next getNextEntry call
                // then moves to the following entry.
                Files.copy(in, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
