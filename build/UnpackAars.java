// Build step: copies the classes.jar entries of each AAR into a class folder, since Maven puts
// no AAR on a class path. Arguments: main AAR paths, test AAR paths, main classes, test classes.
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnpackAars {
    public static void main(String[] args) throws Exception {
        Set<String> main = new HashSet<>(Arrays.asList(args[0].split(File.pathSeparator)));
        for (String aar : main) unpack(aar, Path.of(args[2]));
        for (String aar : args[1].split(File.pathSeparator))
            if (!main.contains(aar)) unpack(aar, Path.of(args[3]));
    }

    static void unpack(String aar, Path target) throws Exception {
        if (aar.isBlank()) return;
        try (ZipFile zip = new ZipFile(aar)) {
            ZipEntry classes = zip.getEntry("classes.jar");
            if (classes == null) return;
            try (ZipInputStream in = new ZipInputStream(zip.getInputStream(classes))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
                    Path out = target.resolve(e.getName());
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
