import com.cg.sphinx_tools.core.SphinxTools;
import com.cg.sphinx_tools.core.SphinxToolsImpl;
import com.cg.sphinx_tools.core.bean.DBConnection;

import java.io.File;
import java.nio.file.Files;

/**
 * Creates a full and a delta index for one table, then prints the config file.
 * Arguments: confFile dataDir host port user password dbName table fields attrs
 * (fields and attrs comma-separated).
 */
public class Example {
    public static void main(String[] args) throws Exception {
        File confFile = new File(args[0]);
        // Only keeps the two paths; no file is read or created until createDeltaAndFullIndex runs.
        SphinxTools tools = new SphinxToolsImpl(confFile, new File(args[1]));
        DBConnection db = new DBConnection(DBConnection.DBType.MYSQL,
                args[2], args[3], args[4], args[5], args[6]);

        // Needs all ten arguments. Splitting "title,body" gives two full-text fields; attributes
        // become unsigned integer attributes.
        tools.createDeltaAndFullIndex(db, args[7], args[8].split(","), args[9].split(","));
        // The config now holds both indexes and, if the file was new, a searchd section pointing
        // into dataDir.
        System.out.print(new String(Files.readAllBytes(confFile.toPath()), "utf-8"));
    }
}
