// Build step that Maven runs (exec:exec in generate-sources) with the JDK alone:
//  1. puts each AAR's classes.jar and libs/*.jar into target/classes (Maven puts no AAR on a class path);
//  2. copies each AAR's res/ into target/aar, rewritten where Debian's aapt v1 can't read it;
//  3. builds target/framework-extras.apk: the public framework names of android-all newer than
//     Debian's framework-res.apk, at their real ids, as a second -I for aapt;
//  4. runs aapt over src/main/res (public.xml pins limited to what is defined) and the AARs' res,
//     writing target/resources.ap_ and R for the manifest package, and a small R for every other
//     package (build/r-packages.txt and each AAR's) whose nested classes extend the main ones;
//  5. copies src/main/java, less the files in build/left-out.txt, to target/src;
//  6. writes Robolectric's com/android/tools/test_config.properties.
// Usage: java build/Prepare.java <target dir> <android-all jar> <left-out list>

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All methods are static and share target, which main sets first from args[0]. Every other method
 * resolves its output paths against target, so calling one before main has set it fails.
 */
public class Prepare {
    /**
     * The installed framework resources serve as the first -I for both aapt runs. frameworkExtras
     * also dumps them to learn which android names already exist.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String MAIN_PACKAGE = "com.talnemex.smartphone";
    static final Path BASE = Paths.get("").toAbsolutePath();
    static Path target;

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]).toAbsolutePath();
        Path androidAll = Paths.get(args[1]);
        // The order matters beyond this loop: resDirs is filled in this order and later passed to
        // aapt as -S folders in the same order.
        List<Path> aars = orderDependentsFirst(readAars());
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        Path classes = target.resolve("classes");
        Files.createDirectories(classes);
        for (Path aar : aars) {
            // The folder is named after the AAR file without its extension, for example
            // foo-1.2.aar unpacks to target/aar/foo-1.2.
            Path dir = target.resolve("aar").resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            // The .done marker is written only after unzipping and rewriting succeed, so a run
            // that stopped midway leaves no marker and the folder is deleted and extracted again.
            if (!Files.exists(dir.resolve(".done"))) {
                deleteTree(dir);
                unzip(Files.newInputStream(aar), dir, n -> true);
                if (Files.isDirectory(dir.resolve("res"))) rewriteRes(dir.resolve("res"));
                Files.writeString(dir.resolve(".done"), "");
            }
            // The marker lives in target/classes, so that a cleaned class folder gets the classes again.
            Path extracted = classes.resolve("META-INF/aar/" + dir.getFileName());
            if (!Files.exists(extracted)) {
                // Jars are unpacked in jarsOf order and REPLACE_EXISTING lets a later jar
                // overwrite a same-named entry. From META-INF only the service files and
                // .kotlin_module files are kept.
                for (Path jar : jarsOf(dir)) unzip(Files.newInputStream(jar), classes, n -> !n.startsWith("META-INF/") || n.startsWith("META-INF/services/") || n.endsWith(".kotlin_module"));
                Files.createDirectories(extracted.getParent());
                Files.writeString(extracted, "");
            }
            // Takes the first package="..." in the manifest text. An AAR whose manifest has none
            // still adds its res, but gets no R of its own.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) packages.add(m.group(1));
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
        }
        Path extras = frameworkExtras(androidAll);
        // Needs resDirs first, because the main public.xml keeps only pins that the main res or
        // some AAR res defines.
        Path mainRes = copyMainRes(resDirs);
        Path gen = target.resolve("generated-sources/r");
        // The folder is cleared on every run so that an R for a package no longer listed does not
        // stay behind.
        deleteTree(gen);
        Files.createDirectories(gen);
        // The main res goes first among the -S folders, and --auto-add-overlay lets later folders
        // add resources that the first one lacks. -m writes R.java under package folders in the -J
        // path.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", BASE.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK, "-I", extras.toString(),
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(), "-S", mainRes.toString()));
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(BASE.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(BASE.resolve("src/main/assets").toString()); }
        // run throws on a non-zero exit, so a failed aapt stops the build before any R or sources
        // are written.
        run(cmd);
        // The file must exist, otherwise readAllLines throws. Lines are trimmed when added, but
        // the '#' test looks at the untrimmed line.
        for (String line : Files.readAllLines(BASE.resolve("build/r-packages.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) packages.add(line.trim());
        }
        // This must follow aapt, because writeR edits the main R.java that aapt just generated.
        writeR(gen, packages);
        copySources(BASE.resolve(args[2]));
        Path config = classes.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Written into target/classes so the properties are on the test class path. Every path in
        // it is absolute.
        Files.writeString(config, "android_merged_manifest=" + BASE.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + MAIN_PACKAGE + "\n");
    }

    static List<Path> readAars() throws IOException {
        // aars.txt holds one list of paths split by the platform path separator, for example ':'
        // on Unix. Empty pieces are dropped.
        return Arrays.stream(Files.readString(target.resolve("aars.txt")).trim().split(File.pathSeparator))
                .filter(s -> !s.isBlank()).map(Paths::get).collect(Collectors.toList());
    }

    /** Orders the AARs so that one comes before those its POM depends on (aapt's first -S wins). */
    static List<Path> orderDependentsFirst(List<Path> aars) throws IOException {
        Map<String, Path> byKey = new LinkedHashMap<>();
        Map<String, List<String>> deps = new HashMap<>();
        for (Path aar : aars) {
            // Expects the repository layout artifact/version/file. The key is the artifact folder
            // name, so two AARs sharing that name share one key and the later one replaces the
            // earlier.
            Path versionDir = aar.getParent(), artifactDir = versionDir.getParent();
            String key = artifactDir.getFileName().toString();
            byKey.put(key, aar);
            Path pom = versionDir.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ".pom"));
            List<String> list = new ArrayList<>();
            if (Files.exists(pom)) {
                // Every artifactId in the POM is collected, including the POM's own. depthOf
                // ignores the self entry and any name that is not among the AARs.
                Matcher m = Pattern.compile("<artifactId>([^<]+)</artifactId>").matcher(Files.readString(pom));
                while (m.find()) list.add(m.group(1));
            }
            deps.put(key, list);
        }
        // A depth is the longest chain of AAR dependencies below a key. For example, if a depends
        // on b and b on c, then c=0, b=1 and a=2, so the sort gives a, b, c. Equal depths sort by
        // key.
        Map<String, Integer> depth = new HashMap<>();
        // Each top-level walk starts with an empty seen set. Only memo carries results from one
        // key to the next.
        for (String k : byKey.keySet()) depthOf(k, deps, byKey.keySet(), depth, new HashSet<>());
        List<String> keys = new ArrayList<>(byKey.keySet());
        keys.sort(Comparator.comparing((String k) -> -depth.get(k)).thenComparing(k -> k));
        return keys.stream().map(byKey::get).collect(Collectors.toList());
    }

    static int depthOf(String k, Map<String, List<String>> deps, Set<String> known, Map<String, Integer> memo, Set<String> seen) {
        if (memo.containsKey(k)) return memo.get(k);
        // A key met again on the same walk counts as depth 0, which ends a dependency cycle. Keys
        // inside a cycle may therefore get depths that depend on where the walk began.
        if (!seen.add(k)) return 0;
        int d = 0;
        for (String dep : deps.get(k)) if (known.contains(dep) && !dep.equals(k)) d = Math.max(d, 1 + depthOf(dep, deps, known, memo, seen));
        memo.put(k, d);
        return d;
    }

    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        // classes.jar comes first, then the libs jars in name order, which fixes which jar wins on
        // entries with the same name.
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
            s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
        }
        return jars;
    }

    /** Rewrites an AAR's res/ in place into what aapt v1 reads. */
    static void rewriteRes(Path res) throws IOException {
        // Two passes are needed because a macro or a percent dimen may be used in a different file
        // from the one that defines it. The first pass collects both across all XML files.
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        Set<String> fractions = new HashSet<>();
        Pattern percent = Pattern.compile("<dimen name=\"([^\"]+)\">[^<]*%</dimen>");
        for (Path f : files) {
            String text = Files.readString(f);
            Matcher m = macro.matcher(text);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
            m = percent.matcher(text);
            while (m.find()) fractions.add(m.group(1));
        }
        for (Path f : files) {
            String text = Files.readString(f), before = text;
            String dir = f.getParent().getFileName().toString();
            if (dir.startsWith("values")) {
                text = macro.matcher(text).replaceAll("");
                // For example, <id name="x"/> becomes <item type="id" name="x"/>, and any </id>
                // becomes </item>.
                text = text.replaceAll("<id name=", "<item type=\"id\" name=").replaceAll("</id>", "</item>");
                // For example, <dimen name="w">50%</dimen> becomes <item name="w"
                // type="fraction">50%</item>, matching the names the first pass gathered.
                text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item name=\"$1\" type=\"fraction\">$2</item>");
                // Removes the format attribute from attr tags that name an android: attribute,
                // whether it comes before or after name.
                text = text.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
            }
            // Layout references to @id/ become @+id/, so aapt creates ids that no values file
            // declares.
            if (dir.startsWith("layout")) text = text.replace("\"@id/", "\"@+id/");
            // References to percent dimens move to @fraction/, both in element text (followed by
            // '<') and in attribute values (followed by '"').
            for (String name : fractions) text = text.replace("@dimen/" + name + "<", "@fraction/" + name + "<").replace("@dimen/" + name + "\"", "@fraction/" + name + "\"");
            // Up to five rounds, so a macro whose value is itself a @macro/ reference still
            // resolves. An unknown name is put back unchanged, which is why the loop needs the
            // round limit to end.
            for (int i = 0; i < 5 && text.contains("@macro/"); i++) {
                Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(text);
                StringBuilder sb = new StringBuilder();
                while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
                m.appendTail(sb);
                text = sb.toString();
            }
            if (!text.equals(before)) Files.writeString(f, text);
        }
    }

    /** An apk (package android) with the public names of android-all that framework-res.apk lacks. */
    static Path frameworkExtras(Path androidAll) throws Exception {
        Path apk = target.resolve("framework-extras.apk");
        // An existing apk is reused without any check against androidAll, so it must be deleted to
        // rebuild it for another jar.
        if (Files.exists(apk)) return apk;
        Set<String> known = new HashSet<>();
        // Turns each spec line of the dump into "type/name", dropping a leading ^ and a -private
        // suffix. For example, "android:^attr-private/foo:" gives "attr/foo".
        Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:\\^?(\\w+?)(?:-private)?/(\\S+):").matcher(output(List.of("aapt", "dump", "resources", FRAMEWORK)));
        while (m.find()) known.add(m.group(1) + "/" + m.group(2));
        Path dir = target.resolve("framework-extras");
        deleteTree(dir);
        Files.createDirectories(dir.resolve("res/values"));
        StringBuilder pub = new StringBuilder("<resources>\n"), values = new StringBuilder("<resources>\n");
        // Only these ten types are scanned. Each gives a placeholder definition so the name
        // exists, and in the fraction form %% prints as a single % through String.format.
        Map<String, String> forms = Map.of(
                "attr", "<attr name=\"%s\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>",
                "color", "<color name=\"%s\">#ff000000</color>", "dimen", "<dimen name=\"%s\">0dp</dimen>",
                "string", "<string name=\"%s\"></string>", "integer", "<integer name=\"%s\">0</integer>",
                "bool", "<bool name=\"%s\">false</bool>", "style", "<style name=\"%s\"/>",
                "id", "<item type=\"id\" name=\"%s\"/>", "drawable", "<drawable name=\"%s\">#00000000</drawable>",
                "fraction", "<item type=\"fraction\" name=\"%s\">0%%</item>");
        // The null parent means android.R is loaded from the given jar and not from the class path
        // of this script. Classes for types that the jar lacks are skipped.
        try (URLClassLoader loader = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            for (String type : forms.keySet()) {
                Class<?> c;
                try { c = Class.forName("android.R$" + type, false, loader); } catch (ClassNotFoundException e) { continue; }
                Map<Integer, Integer> typeBytes = new HashMap<>();
                // Bits 16 to 23 of a resource id are its type byte. The most common byte among a
                // class's int fields is taken as the public one; for example, 300 fields with one
                // byte and 20 with another pick the first.
                for (java.lang.reflect.Field f : c.getFields()) if (f.getType() == int.class) typeBytes.merge((f.getInt(null) >> 16) & 0xff, 1, Integer::sum);
                if (typeBytes.isEmpty()) continue;
                int typeByte = Collections.max(typeBytes.entrySet(), Map.Entry.comparingByValue()).getKey();
                for (java.lang.reflect.Field f : c.getFields()) {
                    // Staging ids (another type byte) can't share a type with the public ones in aapt v1.
                    if (f.getType() != int.class || ((f.getInt(null) >> 16) & 0xff) != typeByte) continue;
                    // Style fields use '_' where the resource name has '.', for example
                    // Theme_Material is named Theme.Material.
                    String name = type.equals("style") ? f.getName().replace('_', '.') : f.getName();
                    // A name is skipped when the installed framework already has it under either
                    // spelling.
                    if (known.contains(type + "/" + name) || known.contains(type + "/" + f.getName())) continue;
                    // Pins each name at its id from android-all, so the ids aapt assigns match the
                    // ids in that jar.
                    pub.append(String.format("<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", type, name, f.getInt(null)));
                    values.append(String.format(forms.get(type), name)).append('\n');
                }
            }
        }
        Files.writeString(dir.resolve("res/values/public.xml"), pub + "</resources>\n");
        Files.writeString(dir.resolve("res/values/values.xml"), values + "</resources>\n");
        // Package android makes these names resolve as android:type/name for the main aapt run.
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    /** src/main/res copied, with public.xml limited to the resources that some res folder defines. */
    static Path copyMainRes(List<Path> libRes) throws IOException {
        // The output folder is deleted first, so files removed from src/main/res do not linger in
        // the copy.
        Path src = BASE.resolve("src/main/res"), out = target.resolve("res-main");
        deleteTree(out);
        Set<String> defined = new HashSet<>();
        defined(src, defined);
        for (Path r : libRes) defined(r, defined);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path to = out.resolve(src.relativize(p).toString());
                Files.createDirectories(to.getParent());
                // Only values/public.xml is filtered, one line at a time. A line is dropped when
                // its first pin names a type/name that no res folder defines; every other line is
                // kept as it is.
                if (src.relativize(p).toString().equals("values/public.xml")) {
                    StringBuilder sb = new StringBuilder();
                    Pattern pin = Pattern.compile("<public type=\"(\\w+)\" name=\"([^\"]+)\"");
                    for (String line : Files.readAllLines(p)) {
                        Matcher m = pin.matcher(line);
                        if (!m.find() || defined.contains(m.group(1) + "/" + m.group(2))) sb.append(line).append('\n');
                    }
                    Files.writeString(to, sb);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        return out;
    }

    /**
     * Matches any opening or self-closing tag. Group 2 holds its attributes, which ATTR then
     * splits into name/value pairs.
     */
    static final Pattern VALUE = Pattern.compile("<([\\w-]+)((?:\\s+[\\w:]+=\"[^\"]*\")*)\\s*/?>");
    static final Pattern ATTR = Pattern.compile("([\\w:]+)=\"([^\"]*)\"");

    /** Adds "type/name" for every resource that a res folder defines. */
    static void defined(Path res, Set<String> out) throws IOException {
        if (!Files.isDirectory(res)) return;
        try (Stream<Path> s = Files.walk(res)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // The type is the folder name before the first '-', for example drawable-hdpi
                // gives drawable and values-v21 gives values.
                String dir = p.getParent().getFileName().toString(), type = dir.split("-")[0];
                String file = p.getFileName().toString();
                // A file resource is named by its file name without the extension and any .9, for
                // example bg.9.png gives drawable/bg.
                if (!type.equals("values")) out.add(type + "/" + file.replaceAll("(\\.9)?\\.[^.]+$", ""));
                if (!file.endsWith(".xml")) continue;
                String text = Files.readString(p, StandardCharsets.UTF_8);
                if (!type.equals("values")) continue;
                Matcher m = VALUE.matcher(text);
                while (m.find()) {
                    Map<String, String> attrs = new HashMap<>();
                    Matcher a = ATTR.matcher(m.group(2));
                    while (a.find()) attrs.put(a.group(1), a.group(2));
                    String tag = m.group(1), name = attrs.get("name");
                    // A name with the android: prefix refers to a framework resource and does not
                    // define one.
                    if (name == null || name.startsWith("android:")) continue;
                    switch (tag) {
                        // An item counts only when it has a type, so style items, which have none,
                        // add nothing. enum and flag children name attribute values, not
                        // resources.
                        case "item": if (attrs.containsKey("type")) out.add(attrs.get("type") + "/" + name); break;
                        case "enum": case "flag": break;
                        case "string-array": case "integer-array": case "array": out.add("array/" + name); break;
                        case "declare-styleable": out.add("styleable/" + name); break;
                        case "public": case "java-symbol": case "skip": case "eat-comment": break;
                        // Any other tag is used directly as the type, for example string, dimen,
                        // color, attr, style or plurals.
                        default: out.add(tag + "/" + name);
                    }
                }
            }
        }
    }

    /** Makes the main R's classes extendable and gives every other package an R that extends them. */
    static void writeR(Path gen, Set<String> packages) throws IOException {
        Path mainR = gen.resolve(MAIN_PACKAGE.replace('.', '/')).resolve("R.java");
        // Relies on the exact text aapt writes. Removing final lets the other packages' R classes
        // extend the nested classes.
        String text = Files.readString(mainR).replace("public final class R", "public class R")
                .replace("public static final class", "public static class");
        Files.writeString(mainR, text);
        List<String> nested = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(text);
        while (m.find()) nested.add(m.group(1));
        for (String pkg : packages) {
            if (pkg.equals(MAIN_PACKAGE)) continue;
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            // For example, pkg.R.string extends the main R.string, so pkg.R.string.x reaches the
            // main package's field through inheritance.
            for (String n : nested) sb.append("    public static final class ").append(n).append(" extends ").append(MAIN_PACKAGE).append(".R.").append(n).append(" {}\n");
            Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb.append("}\n"));
        }
    }

    /** Copies src/main/java to target/src, less the files (or folders, ending in '/') that build/left-out.txt names. */
    static void copySources(Path list) throws IOException {
        List<String> leftOut = new ArrayList<>();
        for (String line : Files.readAllLines(list)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            // Only the first whitespace-separated token of each line counts; the rest of the line
            // is free text.
            leftOut.add(line.trim().split("\\s+")[0]);
        }
        Set<String> exact = new HashSet<>(leftOut);
        List<String> folders = leftOut.stream().filter(s -> s.endsWith("/")).collect(Collectors.toList());
        Path src = BASE.resolve("src/main/java"), out = target.resolve("src");
        Set<Path> kept = new HashSet<>();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = src.relativize(p).toString().replace('\\', '/');
                // Paths are compared with '/' separators. An entry ending in '/' drops every file
                // under that folder, and any other entry must match a path exactly.
                if (exact.contains(rel) || folders.stream().anyMatch(rel::startsWith)) continue;
                Path to = out.resolve(rel);
                kept.add(to);
                // A file whose size and modification time both match is not copied again.
                // COPY_ATTRIBUTES keeps the source time, so the next run sees the match.
                if (Files.exists(to) && Files.size(to) == Files.size(p) && Files.getLastModifiedTime(to).equals(Files.getLastModifiedTime(p))) continue;
                Files.createDirectories(to.getParent());
                Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        if (Files.isDirectory(out)) try (Stream<Path> s = Files.walk(out)) {
            // Deletes every output file not kept on this run, so removed or newly left-out sources
            // disappear. Emptied folders stay.
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) if (!kept.contains(p)) Files.delete(p);
        }
    }

    static void unzip(InputStream in, Path dir, java.util.function.Predicate<String> take) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // module-info.class is skipped for every caller, whatever the predicate says.
                if (e.isDirectory() || !take.test(e.getName()) || e.getName().endsWith("module-info.class")) continue;
                Path to = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside dir are skipped.
                if (!to.startsWith(dir)) continue;
                Files.createDirectories(to.getParent());
                // Reads only the current entry's bytes from the zip stream.
                Files.copy(zip, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts children before their parents, so each folder is empty when
            // it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static String output(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the process. The exit
        // status is not returned, only the merged text.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int code = p.waitFor();
        // Drops two kinds of aapt warning line and all blank lines. Output is printed only if
        // something remains.
        String shown = Arrays.stream(out.split("\n"))
                .filter(l -> !l.contains("ResTable_typeSpec entry count inconsistent") && !l.contains("is beyond type entryCount") && !l.isBlank())
                .collect(Collectors.joining("\n"));
        if (!shown.isEmpty()) System.out.println(shown);
        if (code != 0) throw new IllegalStateException(cmd.get(0) + " failed (" + code + ")");
    }
}
