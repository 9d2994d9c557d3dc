package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    /**
     * Extracts every file into outputDirectory/output and flattens paths. Any exception is logged
     * and ends extraction, so later entries are not written.
     */
    public static void unzip(final String filePath, final String outputDirectory, final String output) {
        ZipInputStream zipinputstream = null;
        ZipEntry zipentry;
        try {
            final File outputFile = new File(outputDirectory + "/" + output);
            if (!outputFile.exists()) {
                outputFile.mkdirs();
            }
            zipinputstream = new ZipInputStream(new FileInputStream(filePath));
            while ((zipentry = zipinputstream.getNextEntry()) != null) {
                String zipEntryName = zipentry.getName();
                // Skips metadata entries such as "__MACOSX/".
                if (!zipEntryName.startsWith("__MAC")) {
                    // Directory entries only make sure the output folder exists; nested folders
                    // are never created.
                    if (zipentry.isDirectory()) {
                        final File outFileDirectory = new File(outputDirectory + "/" + output);
                        if (!outFileDirectory.exists()) {
                            outFileDirectory.mkdirs();
                        }
                    } else {
                        // Every file is renamed to the folder name, keeping the entry's extension.
                        final int index = zipEntryName.indexOf(".", zipEntryName.lastIndexOf("/") + 1);
                        // The extension starts at the first dot of the file name, so
                        // "img/a.tar.gz" under output "x" becomes x/x.tar.gz. A name with no dot
                        // gets no extension. Entries sharing an extension overwrite each other,
                        // and the last one wins.
                        String name = index < 0 ? "" : zipEntryName.substring(index);
                        final File file = new File(outputDirectory + File.separator + output + File.separator + output + name);
                        // Skip entries whose names would escape the target directory.
                        if (!file.getCanonicalPath().startsWith(outputFile.getCanonicalPath() + File.separator)) {
                            continue;
                        }
                        final FileOutputStream fileoutputstream = new FileOutputStream(file);
                        final byte[] buf = new byte[1024];
                        int readByte;
                        while ((readByte = zipinputstream.read(buf)) != -1) {
                            fileoutputstream.write(buf, 0, readByte);
                            fileoutputstream.flush();
                        }
                        fileoutputstream.close();
                    }
                }
            }
            zipinputstream.close();
        } catch (Exception ex) {
            Logger.logWarning("XYZ==zipFolder", ex.getMessage());
        } finally {
            AppUtils.closeQuietly(zipinputstream);
        }
    }
}
