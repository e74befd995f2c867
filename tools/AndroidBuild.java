/*
 * Prepares Android resources and classes for a plain Maven and Robolectric build from the AAR
 * files in target/aars. run first reads every AAR once to gather macro bodies and percentage
 * dimens into shared collections. It then unpacks each AAR, rewriting resource XML with those
 * collections and recording library packages and resource folders in shared lists. Those lists
 * drive the later steps, whose order matters: writeIds scans the unpacked folders, aapt compiles
 * them with the app's resources, writeLibraryRs reads the R.java that aapt wrote, and
 * writeTestConfig points the tests at the result.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Build helper run by Maven at generate-sources: unpacks the AARs that Maven copied to
 * target/aars (their classes into target/classes, test AARs into target/test-classes),
 * rewrites copies of their resources so that Debian's aapt (v1) can link them, runs aapt
 * to make R and target/resources.ap_, writes an R per library package, and writes the
 * config that tells Robolectric where the app's manifest and resources are.
 *
 * Usage: java tools/AndroidBuild.java BASEDIR APP_PACKAGE FRAMEWORK_RES_APK
 */
public class AndroidBuild {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /**
     * Namespace URI of inline aapt:attr elements; any XML text containing it goes through the DOM
     * path in writeXml.
     */
    static final String AAPT_NS = "http://schemas.android.com/aapt";
    /**
     * Matches an API qualifier in a resource folder name, e.g. values-v31 or values-night-v31,
     * with group 1 giving 31.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)(-|$)");
    /**
     * Matches a language qualifier, e.g. values-fr, values-fr-rCA or values-b+sr+Latn;
     * values-night and values-land do not match, because two letters must be followed by a dash or
     * the end.
     */
    static final Pattern LOCALE = Pattern.compile("-([a-z]{2}|b\\+[A-Za-z+]+)(-r[A-Z]{2})?(-|$)");
    /**
     * Captures a macro's name and body across lines; the lazy body stops at the first closing tag.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
    /**
     * Captures a dimen whose whole value is a percentage, e.g. 50% or -12.5%p; rewrite turns such
     * entries into fraction items and retargets references to them.
     */
    static final Pattern FRACTION = Pattern.compile("<dimen name=\"([^\"]+)\">(-?[0-9.]+%p?)</dimen>");
    /**
     * Matches the opening tag of an attr whose name starts with android:, e.g. <attr
     * name="android:textSize" format="dimension"/>.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\b[^>]*name=\"android:[^>]*>");
    /**
     * Captures the name after @+id/, e.g. @+id/toolbar gives toolbar.
     */
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");

    final Path base, target, aars, libRes, gen, classes, testClasses;
    final String appPackage, frameworkRes;
    /**
     * Macro name to trimmed body, gathered from every AAR, test ones included, before any file is
     * rewritten.
     */
    final Map<String, String> macros = new HashMap<>();
    final Set<String> fractions = new HashSet<>();
    /**
     * Manifest packages of the libraries, other than the app's own; the TreeSet drops duplicates
     * and sorts them.
     */
    final Set<String> libPackages = new TreeSet<>();
    /**
     * Resource roots handed to aapt as -S folders: one per unpacked library that kept resources,
     * in sorted AAR order, then the _ids folder that writeIds adds last.
     */
    final List<Path> resDirs = new ArrayList<>();

    AndroidBuild(Path base, String appPackage, String frameworkRes) {
        this.base = base;
        this.appPackage = appPackage;
        this.frameworkRes = frameworkRes;
        target = base.resolve("target");
        aars = target.resolve("aars");
        libRes = target.resolve("lib-res");
        gen = target.resolve("generated-sources/r");
        classes = target.resolve("classes");
        testClasses = target.resolve("test-classes");
    }

    public static void main(String[] args) throws Exception {
        // The three arguments are required; with fewer, indexing args throws before any file is
        // touched.
        new AndroidBuild(Paths.get(args[0]).toAbsolutePath(), args[1], args[2]).run();
    }

    void run() throws Exception {
        // Old rewritten resources and generated R sources are removed first, so an AAR that is
        // gone no longer leaves resources or an R behind.
        deleteTree(libRes);
        deleteTree(gen);
        List<Path> files;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorted, so AARs are read and their folders passed to aapt in a stable name order.
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        // Macros and fractions from all AARs are gathered before any unpacking, because unpack
        // rewrites each file as it goes and a file may use a macro or fraction defined in another
        // AAR.
        for (Path aar : files) {
            collectMacros(aar);
        }
        for (Path aar : files) {
            unpack(aar);
        }
        // writeIds must follow unpack, since it scans the rewritten folders, and precede aapt,
        // which needs the _ids folder in resDirs; writeLibraryRs then reads the R.java that aapt
        // writes.
        writeIds();
        aapt();
        writeLibraryRs();
        writeTestConfig();
        Files.createDirectories(target.resolve("tmp"));
    }

    /**
     * Decided by file name alone: monitor-1.4.aar or espresso-core-3.5.aar is a test AAR, and any
     * other name counts as a library.
     */
    static boolean isTestAar(Path aar) {
        String n = aar.getFileName().toString();
        return n.startsWith("monitor-") || n.startsWith("espresso-");
    }

    /**
     * The prefix res/values covers every values folder, e.g. values-v21, and keepFolder is not
     * applied here, so macros from dropped folders also count; a macro defined twice keeps the
     * body read last.
     */
    void collectMacros(Path aar) throws IOException {
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.getName().startsWith("res/values") && e.getName().endsWith(".xml")) {
                    String xml = read(zip, e);
                    Matcher m = MACRO.matcher(xml);
                    while (m.find()) {
                        macros.put(m.group(1), m.group(2).trim());
                    }
                    m = FRACTION.matcher(xml);
                    while (m.find()) {
                        fractions.add(m.group(1));
                    }
                }
            }
        }
    }

    void unpack(Path aar) throws Exception {
        boolean test = isTestAar(aar);
        // e.g. core-1.9.0.aar gives core-1.9.0, so its resources go under
        // target/lib-res/core-1.9.0/res.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path resOut = libRes.resolve(name);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                // Class jars are expanded for both kinds of AAR; a test AAR goes to test-classes
                // and then skips everything else, so it adds no package or resources.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unzipClasses(in, test ? testClasses : classes);
                    }
                } else if (test) {
                    continue;
                } else if (n.equals("AndroidManifest.xml")) {
                    // Only the package attribute is pulled from the manifest; the app's own
                    // package is left out because writeLibraryRs would otherwise overwrite the
                    // app's R.java with classes that extend themselves.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(zip, e));
                    if (m.find() && !m.group(1).equals(appPackage)) {
                        libPackages.add(m.group(1));
                    }
                } else if (n.startsWith("res/") && keepFolder(n.split("/")[1])) {
                    Path out = resOut.resolve(n);
                    Files.createDirectories(out.getParent());
                    if (n.endsWith(".xml")) {
                        // Only XML is rewritten: values files get the values rules, other XML such
                        // as layouts and drawables only the lStar, fraction and macro rules; other
                        // files are copied as they are.
                        writeXml(out, rewrite(read(zip, e), n.startsWith("res/values")));
                    } else {
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
        // Added only if some res/ entry passed keepFolder, so aapt is never handed a missing
        // folder.
        if (Files.isDirectory(resOut.resolve("res"))) {
            resDirs.add(resOut.resolve("res"));
        }
    }

    /** Folders above API 29 and translations are left out: aapt v1 and the tests need neither. */
    static boolean keepFolder(String folder) {
        Matcher v = VERSION.matcher(folder);
        if (v.find() && Integer.parseInt(v.group(1)) > 29) {
            return false;
        }
        return !LOCALE.matcher(folder).find();
    }

    String rewrite(String xml, boolean values) {
        if (values) {
            // Macro definitions are removed; references to them are inlined further down.
            xml = MACRO.matcher(xml).replaceAll("");
            // <id name="a"/> becomes <item type="id" name="a"/>; only the self-closing form is
            // matched.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // In each attr tag naming an android: attribute, the format is removed, e.g. <attr
            // name="android:textSize" format="dimension"/> becomes <attr
            // name="android:textSize"/>, so the tag refers to the framework attribute instead of
            // defining it again.
            Matcher a = ANDROID_ATTR.matcher(xml);
            StringBuilder b = new StringBuilder();
            while (a.find()) {
                a.appendReplacement(b, Matcher.quoteReplacement(a.group().replaceAll("\\s+format=\"[^\"]*\"", "")));
            }
            xml = a.appendTail(b).toString();
            // Declarations of android:lStar become the local android_lStar that writeIds declares;
            // in non-values XML, android:lStar attributes are deleted instead.
            xml = xml.replace("<attr name=\"android:lStar\"", "<attr name=\"android_lStar\"");
            // <dimen name="x">50%</dimen> becomes <item name="x" type="fraction">50%</item>.
            xml = FRACTION.matcher(xml).replaceAll("<item name=\"$1\" type=\"fraction\">$2</item>");
        } else {
            xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        }
        // A reference to such a dimen becomes @fraction/x when it ends element text (@dimen/x<) or
        // an attribute value (@dimen/x"); a reference followed by anything else is left alone.
        for (String f : fractions) {
            xml = xml.replace("@dimen/" + f + "<", "@fraction/" + f + "<").replace("@dimen/" + f + "\"", "@fraction/" + f + "\"");
        }
        // Up to three passes expand macros whose bodies use further macros, whatever the order of
        // the HashMap; a @macro/ left after three passes stays in the output, and only references
        // ending at < or " are replaced.
        for (int i = 0; i < 3 && xml.contains("@macro/"); i++) {
            for (Map.Entry<String, String> m : macros.entrySet()) {
                xml = xml.replace("@macro/" + m.getKey() + "<", m.getValue() + "<")
                        .replace("@macro/" + m.getKey() + "\"", m.getValue() + "\"");
            }
        }
        return xml;
    }

    /** Writes an XML file, moving each inline aapt:attr into a file of its own. */
    void writeXml(Path out, String xml) throws Exception {
        // Text that never mentions the aapt namespace is written as rewritten, without a DOM round
        // trip.
        if (!xml.contains(AAPT_NS)) {
            Files.write(out, xml.getBytes(StandardCharsets.UTF_8));
            return;
        }
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // The resource type comes from the folder, e.g. drawable-v24 gives drawable, and the stem
        // from the file, e.g. ic_star from ic_star.xml.
        String type = out.getParent().getFileName().toString().split("-")[0];
        String stem = out.getFileName().toString().replaceAll("\\.xml$", "");
        // getElementsByTagNameNS returns a live list, so each removal shrinks it and the loop ends
        // when no aapt:attr remains.
        NodeList inline = doc.getElementsByTagNameNS(AAPT_NS, "attr");
        int count = 0;
        while (inline.getLength() > 0) {
            // Taking the last element in document order extracts a nested aapt:attr before its
            // outer one, so the outer copy already holds a reference instead of the inner element.
            Element attr = (Element) inline.item(inline.getLength() - 1);
            Element parent = (Element) attr.getParentNode();
            // Only the first element child is extracted; text and any further elements go away
            // with the aapt:attr.
            Element child = null;
            for (Node c = attr.getFirstChild(); c != null; c = c.getNextSibling()) {
                if (c instanceof Element) {
                    child = (Element) c;
                    break;
                }
            }
            // Parts are named in extraction order, e.g. ic_star__inline0.xml, then
            // ic_star__inline1.xml, beside ic_star.xml.
            String name = stem + "__inline" + count++;
            Document part = f.newDocumentBuilder().newDocument();
            Element root = (Element) part.importNode(child, true);
            // The android namespace is declared on the new root so the copied android: attributes
            // stay bound when the part is saved on its own.
            root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:android", ANDROID_NS);
            part.appendChild(root);
            save(part, out.resolveSibling(name + ".xml"));
            String attrName = attr.getAttribute("name");
            // e.g. name android:drawable gives the namespaced attribute
            // android:drawable="@drawable/ic_star__inline0"; any other name is set as a plain
            // attribute.
            if (attrName.startsWith("android:")) {
                parent.setAttributeNS(ANDROID_NS, attrName, "@" + type + "/" + name);
            } else {
                parent.setAttribute(attrName, "@" + type + "/" + name);
            }
            parent.removeChild(attr);
        }
        // The outer file is saved last, after every inline part has been replaced by a reference.
        save(doc, out);
    }

    static void save(Document doc, Path out) throws Exception {
        javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "utf-8");
        try (OutputStream o = Files.newOutputStream(out)) {
            t.transform(new DOMSource(doc), new StreamResult(o));
        }
    }

    /** Declares every @+id up front (aapt v1 rejects an @id/x used before its @+id/x) and the lStar attr. */
    void writeIds() throws IOException {
        Set<String> ids = new TreeSet<>();
        List<Path> all = new ArrayList<>(resDirs);
        // The app's own res is scanned too, so ids that only the app declares are also listed up
        // front.
        all.add(base.resolve("src/main/res"));
        for (Path dir : all) {
            if (!Files.isDirectory(dir)) {
                continue;
            }
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path p : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    Matcher m = PLUS_ID.matcher(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
                    while (m.find()) {
                        ids.add(m.group(1));
                    }
                }
            }
        }
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Declares the local attr that rewrite renames android:lStar declarations to.
        b.append("    <attr name=\"android_lStar\" format=\"float\"/>\n");
        for (String id : ids) {
            b.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        }
        b.append("</resources>\n");
        Path out = libRes.resolve("_ids/res/values/ids.xml");
        Files.createDirectories(out.getParent());
        Files.write(out, b.toString().getBytes(StandardCharsets.UTF_8));
        // The res folder two levels above ids.xml joins resDirs last, after every library folder.
        resDirs.add(out.getParent().getParent());
    }

    void aapt() throws Exception {
        Files.createDirectories(gen);
        // -m writes R.java under package folders inside the -J folder, -I adds the framework
        // resources given on the command line, -F writes the packaged resources, and
        // --auto-add-overlay lets the later -S folders add resources that are not in the first
        // one.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", gen.toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-F", target.resolve("resources.ap_").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.addAll(Arrays.asList("-A", base.resolve("src/main/assets").toString()));
        }
        if (Files.isDirectory(base.resolve("src/main/res"))) {
            // The app's res comes first; aapt gives the first match across -S folders precedence,
            // so an app resource wins over a library's of the same name.
            cmd.addAll(Arrays.asList("-S", base.resolve("src/main/res").toString()));
        }
        for (Path dir : resDirs) {
            cmd.addAll(Arrays.asList("-S", dir.toString()));
        }
        // aapt's output goes straight to this process's console; a non-zero exit stops the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
        Path r = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        String src = new String(Files.readAllBytes(r), StandardCharsets.UTF_8);
        // Dropping final from R's inner classes is what lets writeLibraryRs declare library
        // classes that extend them.
        Files.write(r, src.replace("public static final class", "public static class").getBytes(StandardCharsets.UTF_8));
    }

    /** A small R per library package whose inner classes extend the app's, so library code finds its fields. */
    void writeLibraryRs() throws IOException {
        Path r = gen.resolve(appPackage.replace('.', '/')).resolve("R.java");
        List<String> types = new ArrayList<>();
        // Type names such as attr, id, string and styleable are read back from the source that
        // aapt wrote and run just edited.
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(new String(Files.readAllBytes(r), StandardCharsets.UTF_8));
        while (m.find()) {
            types.add(m.group(1));
        }
        for (String pkg : libPackages) {
            StringBuilder b = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String t : types) {
                b.append("    public static final class ").append(t).append(" extends ")
                        .append(appPackage).append(".R.").append(t).append(" {}\n");
            }
            b.append("}\n");
            Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.write(out, b.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    void writeTestConfig() throws IOException {
        Path out = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(out.getParent());
        // The paths are absolute, because main made base absolute, so the tests find them whatever
        // the working directory.
        String config = "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + appPackage + "\n";
        Files.write(out, config.getBytes(StandardCharsets.UTF_8));
    }

    static void unzipClasses(InputStream jar, Path dir) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String n = e.getName();
            // module-info.class and multi-release entries under META-INF/versions/ are skipped, so
            // each class keeps only its plain path; a later jar overwrites a file of the same name
            // from an earlier one.
            if (e.isDirectory() || n.endsWith("module-info.class") || n.startsWith("META-INF/versions/")) {
                continue;
            }
            Path out = dir.resolve(n);
            Files.createDirectories(out.getParent());
            // Files.copy reads only the current entry, since ZipInputStream stops each entry's
            // data at its end.
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static String read(ZipFile zip, ZipEntry e) throws IOException {
        try (InputStream in = zip.getInputStream(e)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts every path before its parent (a/b/c, then a/b, then a), so each
            // folder is empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }
}
