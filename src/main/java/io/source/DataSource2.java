package io.source;

import java.io.IOException;

/**
 * A readable, seekable source of data.
 */
public interface DataSource2 {

   /**
    * Gets the overall length of the source.
    * @return the length of the source.
    */
    public long getLength() throws IOException;

    /**
     * Closes this source.
     */
    public void close() throws IOException;

    /**
     * Reads some bytes from the source.
     * @param data the buffer to write the data to
     * @param offset the offset in the buffer to start writing to
     * @param len the maximum number of bytes to read
     * @return the number of bytes actually read
     */
    public int read(byte[] data, int offset, int len) throws IOException;

    /**
     * Sets the position in the data source.
     * @param position The position to seek to.
     * @param contentLength The overall length of the data source.
     */
    public void seek(long position, long contentLength) throws IOException;
}
