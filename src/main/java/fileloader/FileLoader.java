/*
 * Base class for loaders rooted at one directory. open and exists are final and forward to the
 * subclass hooks together with baseDir, so each subclass decides how a name maps to a file.
 */
package fileloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 配置和 File 有关的加载逻辑
 */
public abstract class FileLoader {
    /**
     * Root passed to openEntry and checkExists by open and exists.
     */
    public File baseDir;

    /**
     * baseDir is public and not final, so reassigning it changes where later open and exists calls
     * look.
     */
    public FileLoader(File baseDir) {
        this.baseDir = baseDir;
    }

    public final InputStream open(String file) throws IOException {
        return openEntry(this.baseDir, file);
    }

    public final boolean exists(String file) throws IOException {
        return checkExists(this.baseDir, file);
    }

    public abstract InputStream openEntry(File sourceDir, String file)  throws IOException;

    public abstract boolean checkExists(File sourceDir, String file) throws IOException;

}
