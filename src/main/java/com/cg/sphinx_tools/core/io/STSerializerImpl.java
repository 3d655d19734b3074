package com.cg.sphinx_tools.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Java serialization: the values go as one Object[] on an object stream. Neither method closes
 * the caller's stream.
 */
public class STSerializerImpl implements STSerializer {

    public void write(OutputStream stream, Object... data) throws IOException {
        // Each call writes a new stream header, so each written array must be read with its own
        // read call.
        ObjectOutputStream out = new ObjectOutputStream(stream);
        out.writeObject(data);
        // Flushed because the object stream buffers and is not closed here.
        out.flush();
    }

    public Object[] read(InputStream stream) throws IOException, ClassNotFoundException {
        // All values must be serializable on write. Anything but an Object[] fails this cast.
        return (Object[]) new ObjectInputStream(stream).readObject();
    }

}
