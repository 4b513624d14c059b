/*
 * Decompresses a zip archive held in memory and returns the uncompressed bytes of its first entry,
 * reading through a buffer the caller supplies.
 */
package app.archive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

public final class ZipEntryExtractor implements ZipExtractor {

    // Returns the contents of the first entry only; an archive without entries yields an empty array.
    @Override
    public byte[] extract(byte[] zipData, byte[] buffer) throws IOException {
        try (ZipInputStream inputStream = new ZipInputStream(new ByteArrayInputStream(zipData))) {
            if (inputStream.getNextEntry() == null) {
                return new byte[0];
            }

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int bytesRead;
            // read returns -1 at the end of the current entry, which stops the loop; a zero-length
            // buffer makes read return 0, which ends it at once with an empty result.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return outputStream.toByteArray();
        }
    }
}
