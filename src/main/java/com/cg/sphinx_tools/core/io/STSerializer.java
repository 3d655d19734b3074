/*
 * Contract for writing any number of objects to a byte stream and reading them back as an array;
 * read can also fail when a class cannot be resolved.
 */
package com.cg.sphinx_tools.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Универсальный интерфейс сериализатора
 *
 */
public interface STSerializer {


    public void write(OutputStream stream, Object... data) throws IOException;

    public Object[] read(InputStream stream) throws IOException, ClassNotFoundException;

}
