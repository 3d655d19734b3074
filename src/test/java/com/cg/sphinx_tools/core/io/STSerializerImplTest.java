/*
 * Round-trips a connection and a string through STSerializerImpl on a byte array, and checks that
 * read returns both values in the order they were written. The connection is compared by toString
 * and the string by equality.
 */
package com.cg.sphinx_tools.core.io;

import static org.junit.Assert.assertEquals;

import com.cg.sphinx_tools.core.bean.DBConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class STSerializerImplTest {

    @Test
    public void readsBackValuesInOrder() throws Exception {
        DBConnection connection = new DBConnection(DBConnection.DBType.POSTGRES_SQL,
                "localhost", "5432", "user", "secret", "shop");
        STSerializer serializer = new STSerializerImpl();
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        serializer.write(out, connection, "docs");
        Object[] read = serializer.read(new ByteArrayInputStream(out.toByteArray()));

        assertEquals(2, read.length);
        assertEquals(connection.toString(), read[0].toString());
        assertEquals("docs", read[1]);
    }
}
