/*
 * A multipart body part that reports its length and writes itself for a given boundary.
 */
package com.lanbedor.common.volleyext.multipart.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface Part
{
    public long getContentLength(Boundary boundary);

    public void writeTo(OutputStream outputStream, Boundary boundary) throws IOException;
}
