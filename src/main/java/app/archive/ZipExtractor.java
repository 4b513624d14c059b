/*
 * Contract for extracting bytes from a zip archive held in memory, using a read buffer the caller
 * provides.
 */
package app.archive;

import java.io.IOException;

public interface ZipExtractor {

    byte[] extract(byte[] zipData, byte[] buffer) throws IOException;

}
