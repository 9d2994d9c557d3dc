/*
 * FileLoader variant that builds the entry path from the name alone and ignores the directory it
 * is given. It resolves that path canonically, then returns a null stream from openEntry and false
 * from checkExists.
 */
package fileloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import logging.DebugLog;

/**
 * 主要是处理包的逻辑
 */
public class ArchiveFileLoader extends FileLoader {

    public ArchiveFileLoader(File baseDir) {
        super(baseDir);
    }

    @Override
    public InputStream openEntry(File sourceDir, String file) throws IOException {
        File archiveFile = new File(file);
        // getCanonicalPath can throw IOException, which reaches callers of open and exists.
        DebugLog.debug("gecko-debug-tag", "MyArchiveFileLoader, file:", archiveFile.getCanonicalPath());
        return null;
    }

    @Override
    public boolean checkExists(File sourceDir, String file) throws IOException {
        File archiveFile = new File(file);
        archiveFile.getCanonicalPath();
        return false;
    }
}
