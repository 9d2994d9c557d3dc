package io.source;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A {@link io.source.DataSource2} implementation that relies on a {@link RandomAccessFile}.
 */
public class RandomAccessSource implements DataSource2 {

    public final RandomAccessFile file;

    /**
     * Creates a new instance on given file.
     * @param file The file to read.
     * @throws java.io.FileNotFoundException if the file does not exist.
     */
    public RandomAccessSource(final File file) throws FileNotFoundException {
        // Opened read-only, so writing through file throws IOException.
        this.file = new RandomAccessFile(file, "r");
    }

    @Override
    public long getLength() throws IOException {
        return this.file.length();
    }

    @Override
    public void close() throws IOException {
        this.file.close();
    }

    @Override
    public int read(byte[] data, int offset, int len) throws IOException {
        // Returns -1 at end of file and may read fewer than len bytes.
        return this.file.read(data, offset, len);
    }

    @Override
    public void seek(long position, long contentLength) throws IOException {
        // contentLength is ignored. Seeking past the end does not change the file length.
        this.file.seek(position);
    }
}
