/*
 * Turns a folder of Android library archives into inputs that the old aapt tool and javac can use,
 * with main driving every step in a fixed order. Each archive is unpacked under WORK, its class
 * jars are merged into one shared class folder, and its res tree is copied with too-new -vNN
 * folders left out. Macros from every library go into one shared map before any XML is rewritten,
 * since a use in one library may name a macro defined in another. After aapt writes the app
 * R.java, patchR adds an lStar alias and writeLibraryR gives each library package a thin R that
 * inherits the app's fields.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by exec-maven-plugin (java single-file source launch, JDK 11+).
 *
 * 1. unpacks every *.aar found in AAR_DIR (copied there by maven-dependency-plugin);
 * 2. extracts classes.jar and libs/*.jar of each AAR into CLASSES_DIR (on the class path);
 * 3. copies each AAR's res/ into WORK/res/NAME, rewriting what Debian's aapt 1 rejects;
 * 4. runs aapt 1: R.java for the app package and every library package, plus a resources apk.
 *
 * Usage: java AarPrep.java AAR_DIR WORK CLASSES_DIR MANIFEST APP_RES GEN_DIR AP_OUT FRAMEWORK_APK MIN_API [EXTRA_PACKAGES]
 * EXTRA_PACKAGES: comma-separated packages that get an R over the app's resources too.
 */
public class AarPrep {
    /**
     * Matches one macro definition: group 1 is its name and group 2 its body, and DOTALL with the
     * lazy body lets a definition span lines without running on into the next one.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
    /**
     * Splits a declare-styleable element into opening tag, body and closing tag, so fixXml can
     * rewrite the body alone.
     */
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /**
     * Matches a bare attr reference together with its leading whitespace, so dropping a match also
     * removes its indentation.
     */
    static final Pattern ATTR_REF = Pattern.compile("\\s*<attr\\s+name=\"([^\"]+)\"\\s*/>");
    /**
     * Captures the API level at the end of a folder name, e.g. 31 from values-v31 or from
     * values-night-v31, since the match is anchored at the end only.
     */
    static final Pattern QUAL_API = Pattern.compile("-v(\\d+)$");

    public static void main(String[] a) throws Exception {
        Path aarDir = Paths.get(a[0]).toAbsolutePath(), work = Paths.get(a[1]).toAbsolutePath(), classes = Paths.get(a[2]).toAbsolutePath();
        Path manifest = Paths.get(a[3]).toAbsolutePath(), appRes = Paths.get(a[4]).toAbsolutePath(), gen = Paths.get(a[5]).toAbsolutePath(), apOut = Paths.get(a[6]).toAbsolutePath();
        String framework = a[7];
        // The ninth argument is used as the highest API level whose -vNN resource folders are
        // kept; copyRes drops every folder above it.
        int maxApi = Integer.parseInt(a[8]);

        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorting by path fixes the order in which archives are processed, which is also the
            // order of the library -S folders later passed to aapt.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        // WORK is wiped first so folders from archives no longer present do not linger;
        // CLASSES_DIR is not wiped, so class files from earlier runs stay.
        deleteTree(work);
        Files.createDirectories(classes);
        Map<String, String> macros = new HashMap<>();
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (Path aar : aars) {
            // The archive's base name (foo.aar gives foo) names both its unpack folder and its
            // resource copy.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path out = work.resolve("aar").resolve(name);
            unzip(aar, out);
            try (Stream<Path> s = Files.walk(out)) {
                for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                    String rel = out.relativize(jar).toString();
                    // Only classes.jar and jars under libs/ are merged; any other jar in the
                    // archive is ignored, and a later archive overwrites same-named class files of
                    // an earlier one.
                    if (rel.equals("classes.jar") || rel.startsWith("libs/")) unzipClasses(jar, classes);
                }
            }
            Path mf = out.resolve("AndroidManifest.xml");
            if (Files.exists(mf)) {
                // The first package attribute in the library manifest names the package that later
                // receives a thin R class.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(mf));
                if (m.find()) packages.add(m.group(1));
            }
            Path res = out.resolve("res");
            // A res folder with no regular file anywhere below it is skipped, so aapt never gets
            // an empty resource folder.
            if (Files.isDirectory(res) && hasFiles(res)) {
                Path dst = work.resolve("res").resolve(name);
                copyRes(res, dst, maxApi);
                // Macros are gathered from the copied tree now, but its XML is rewritten only in
                // the next loop, once every archive has added its macros.
                collectMacros(dst, macros);
                resDirs.add(dst);
            }
        }
        // second pass: rewrite XML now that all macros are known
        for (Path d : resDirs) {
            try (Stream<Path> s = Files.walk(d)) {
                // Every XML file is rewritten, layouts and drawables included, not only files
                // under values folders.
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) fixXml(f, macros);
            }
        }
        String appPkg = readPackage(manifest);
        // Packages from the tenth argument join the library packages; removing the app package
        // afterwards keeps writeLibraryR from replacing the app's own R.java with a subclass of
        // itself.
        if (a.length > 9) packages.addAll(Arrays.asList(a[9].split(",")));
        packages.remove(appPkg);
        // The generated source folder is emptied so R files of packages no longer present are not
        // compiled.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apOut.getParent());
        // -m makes aapt place R.java in package folders under -J, which is where writeLibraryR
        // looks for the app R; --auto-add-overlay lets later -S folders add resources the earlier
        // ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", framework,
                "-J", gen.toString(), "-F", apOut.toString()));
        // When the app has its own res folder it is passed ahead of all library folders.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path d : resDirs) { cmd.add("-S"); cmd.add(d.toString()); }
        // Assets are looked up next to the manifest rather than taken as an argument.
        Path assets = manifest.getParent().resolve("assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        // A failing aapt ends the run with aapt's own exit code, after printing the whole command
        // line.
        if (rc != 0) {
            System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd));
            System.exit(rc);
        }
        // Both steps edit the R.java files aapt has just written under GEN_DIR, so they can only
        // follow a successful aapt run.
        patchR(gen);
        writeLibraryR(gen, appPkg, packages);
        System.out.println("AarPrep: " + aars.size() + " AARs, " + resDirs.size() + " res dirs, packages " + packages.size() + " + " + appPkg);
    }

    static String readPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        if (!m.find()) throw new IOException("no package= in " + manifest);
        return m.group(1);
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    /** Copy res/, dropping configuration dirs whose -vNN is above what framework-res.apk knows. */
    static void copyRes(Path src, Path dst, int maxApi) throws IOException {
        // Copies go one level deep: each configuration folder's direct entries are copied, and
        // nothing below them is walked.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(src)) {
            for (Path d : ds) {
                Matcher m = QUAL_API.matcher(d.getFileName().toString());
                // With 29 as the limit, values-v31 is skipped, while values-v21 and plain values
                // (no match) are copied.
                if (m.find() && Integer.parseInt(m.group(1)) > maxApi) continue;
                Path t = dst.resolve(d.getFileName().toString());
                Files.createDirectories(t);
                try (DirectoryStream<Path> fs = Files.newDirectoryStream(d)) {
                    for (Path f : fs) Files.copy(f, t.resolve(f.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void collectMacros(Path dir, Map<String, String> macros) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Only XML files whose parent folder name starts with values are searched; a later
            // definition of the same name overwrites an earlier one in the shared map.
            for (Path f : s.filter(p -> p.getParent().getFileName().toString().startsWith("values") && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
    }

    static String resolveMacro(String v, Map<String, String> macros, int depth) {
        // Each @macro/NAME in v is replaced by its body, and bodies are resolved in turn, so a
        // macro that refers to another expands fully.
        Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(v);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String r = macros.get(m.group(1));
            // A reference to a name that no archive defines aborts the whole run.
            if (r == null) throw new IllegalStateException("unknown macro " + m.group(1));
            // From depth 10 on, a body is inserted unexpanded, which ends recursion on cyclic
            // macros; quoteReplacement keeps dollar signs and backslashes in bodies literal.
            m.appendReplacement(sb, Matcher.quoteReplacement(depth < 10 ? resolveMacro(r, macros, depth + 1) : r));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static void fixXml(Path f, Map<String, String> macros) throws IOException {
        String s = Files.readString(f);
        // The original text is kept so the file is written back only when some rewrite actually
        // changed it.
        String o = s;
        // aapt2 shorthand <id name="x"/> -> <item type="id" name="x"/>
        s = s.replaceAll("<id(\\s+name=\"[^\"]+\")\\s*/>", "<item type=\"id\"$1/>");
        // The same shorthand written with an empty body gets the same item form.
        s = s.replaceAll("<id(\\s+name=\"[^\"]+\")\\s*>\\s*</id>", "<item type=\"id\"$1/>");
        // aapt2 <macro>: drop definitions, inline uses
        s = MACRO.matcher(s).replaceAll("");
        // Definitions are removed before uses are inlined, and the bodies come from the map
        // gathered across all archives, not from this file alone.
        if (s.contains("@macro/")) s = resolveMacro(s, macros, 0);
        // styleables: drop repeated attr references, and android:lStar (API 31, unknown to API 29 framework-res)
        Matcher m = STYLEABLE.matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // seen starts empty for each styleable, so one attr may still appear once in every
            // styleable that lists it.
            Set<String> seen = new HashSet<>();
            Matcher am = ATTR_REF.matcher(m.group(2));
            StringBuilder body = new StringBuilder();
            while (am.find()) {
                String n = am.group(1);
                // A body listing attr a, attr b, attr a keeps the first two and drops the third;
                // an android:lStar reference is dropped even on its first appearance.
                boolean drop = !seen.add(n) || n.equals("android:lStar");
                am.appendReplacement(body, drop ? "" : Matcher.quoteReplacement(am.group()));
            }
            am.appendTail(body);
            // The rebuilt body goes back between the original opening and closing tags, so the tag
            // attributes are left untouched.
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + body + m.group(3)));
        }
        m.appendTail(sb);
        s = sb.toString();
        // a format given to a framework attr (<attr format="float" name="android:alpha"/>) is "already defined" for aapt 1
        s = s.replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"\\s*/>", "<attr name=\"$1\"/>");
        // Both attribute orders, format before name and name before format, are reduced to a plain
        // reference.
        s = s.replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"\\s*/>", "<attr name=\"$1\"/>");
        // <dimen>30%</dimen> (fraction in a dimen) -> typed <item>
        s = s.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>\\s*([-0-9.]+%p?)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        // aapt 1 wants @+id on the first use of an id inside a layout; aapt2 does not
        if (!f.getParent().getFileName().toString().startsWith("values")) s = s.replace("\"@id/", "\"@+id/");
        // android:lStar="x" used as XML attribute (colour state lists) -> drop it
        s = s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        if (!s.equals(o)) Files.writeString(f, s);
    }

    /** Library code reads R.styleable.ColorStateListItem_android_lStar: alias it to the app-namespace lStar. */
    static void patchR(Path gen) throws IOException {
        // Every R.java under GEN_DIR is checked, not only the app's; a file gets the alias only if
        // it declares ColorStateListItem_lStar and lacks the android_lStar name, so running it
        // twice adds nothing.
        try (Stream<Path> st = Files.walk(gen)) {
            for (Path f : st.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                String s = Files.readString(f);
                Matcher m = Pattern.compile("(\\s*public static (final )?int ColorStateListItem_lStar\\s*=\\s*(\\w+);)").matcher(s);
                if (m.find() && !s.contains("ColorStateListItem_android_lStar")) {
                    // The alias goes right after the matched field, repeats its final modifier
                    // when present and takes the same value: a field ColorStateListItem_lStar = 5
                    // gets a twin ColorStateListItem_android_lStar = 5.
                    s = s.substring(0, m.end()) + "\n        public static " + (m.group(2) == null ? "" : m.group(2))
                            + "int ColorStateListItem_android_lStar = " + m.group(3) + ";" + s.substring(m.end());
                    Files.writeString(f, s);
                }
            }
        }
    }

    /**
     * aapt --extra-packages would write a full 2 MB copy of R.java per library package (javac: +20 s).
     * Instead each library gets R whose nested classes extend the app's: the JVM resolves a static
     * field through superclasses, so library bytecode's getstatic androidx/appcompat/R$attr.x works.
     */
    static void writeLibraryR(Path gen, String appPkg, Set<String> packages) throws IOException {
        Path appR = gen.resolve(appPkg.replace('.', '/')).resolve("R.java");
        String r = Files.readString(appR);
        // final is removed from the app's nested classes so the library R classes can extend them,
        // and the change is written back to the app R.java.
        r = r.replace("public static final class ", "public static class ");
        Files.writeString(appR, r);
        List<String> inner = new ArrayList<>();
        // Nested class names such as attr or string are read from the rewritten text, whose nested
        // classes no longer carry final.
        Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (m.find()) inner.add(m.group(1));
        for (String pkg : packages) {
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            // For inner class attr this writes public static final class attr extends APP.R.attr
            // {}, APP being the app package, with no fields of its own.
            for (String c : inner) sb.append("    public static final class ").append(c).append(" extends ").append(appPkg).append(".R.").append(c).append(" {}\n");
            sb.append("}\n");
            Path f = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(f.getParent());
            Files.writeString(f, sb.toString());
        }
    }

    static void unzip(Path zip, Path out) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Entry names are normalized and must stay under out, so a name with ../ that
                // would leave the unpack folder fails the whole run instead.
                Path t = out.resolve(e.getName()).normalize();
                if (!t.startsWith(out)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(t); continue; }
                Files.createDirectories(t.getParent());
                // Files.copy reads the zip stream only up to the end of the current entry, so the
                // loop can go on to the next one.
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void unzipClasses(Path jar, Path out) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(Files.newInputStream(jar)))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                // Directory entries are skipped because parent folders are made per file; the jar
                // manifest, signature files and module-info classes are not copied into the shared
                // class folder.
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA|EC)") || n.endsWith("module-info.class")) continue;
                Path t = out.resolve(n).normalize();
                if (!t.startsWith(out)) throw new IOException("bad entry " + n);
                Files.createDirectories(t.getParent());
                Files.copy(z, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order sorts each entry ahead of its parent folder, so every folder is
            // already empty when it is deleted.
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
