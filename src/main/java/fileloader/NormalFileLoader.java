/*
 * Resolves names inside a res subfolder of the base directory and opens them as file streams. Any
 * name whose canonical path falls outside the base directory is refused with an IOException.
 */
package fileloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import logging.DebugLog;

/**
 * 通过 File 加载逻辑
 */
public class NormalFileLoader extends FileLoader {

    public NormalFileLoader(File baseDir) {
        super(baseDir);
    }

    @Override
    public InputStream openEntry(File sourceDir, String file)  throws IOException {
        // Example: base /data/app and name "a.png" give /data/app/res/a.png.
        File sourceFile = new File(sourceDir, "res" + File.separator + file);

        String sourceFileCanonicalPath = sourceFile.getCanonicalPath();
        // Canonical paths resolve ".." and symbolic links first, so the name "../../x" becomes
        // /data/x, fails the prefix test and throws.
        String sourceDirCanonicalPath = sourceDir.getCanonicalPath();
        // compare against the directory with a trailing separator so sibling directories sharing the prefix are rejected
        if (!sourceDirCanonicalPath.endsWith(File.separator)) {
            sourceDirCanonicalPath += File.separator;
        }
        if (sourceFileCanonicalPath.startsWith(sourceDirCanonicalPath)) {
            DebugLog.debug("gecko-debug-tag", "NormalFileLoader, file:", sourceFile.getAbsolutePath());
            // A missing file still passes the prefix test and then fails here with
            // FileNotFoundException from FileInputStream.
            return new FileInputStream(sourceFile.getCanonicalFile());
        } else {
            // 如果找不到的话 就返回异常
            throw new IOException("file not found");
        }
    }

    @Override
    public boolean checkExists(File sourceDir, String file) throws IOException {
        // Builds the same res path as openEntry and reports File.exists for it.
        File sourceFile = new File(sourceDir, "res" + File.separator + file);
        return sourceFile.exists();
    }
}
