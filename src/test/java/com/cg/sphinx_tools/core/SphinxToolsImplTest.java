/*
 * Runs SphinxToolsImpl against a real indexer and database. Each test gets a fresh temp folder
 * holding a config path that doesn't exist yet and an empty data folder. The tests cover creation,
 * a repeated table, a failing indexer run and deletion, and they check results by reading the file
 * back through SphinxConfigReader.
 */
package com.cg.sphinx_tools.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cg.sphinx_tools.core.bean.DBConnection;
import com.cg.sphinx_tools.core.bean.SphinxConfig;
import com.cg.sphinx_tools.core.bean.SphinxConfigReader;
import com.cg.sphinx_tools.core.bean.SphinxIndex;
import com.cg.sphinx_tools.core.exception.AmbiguousException;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Needs Sphinx's indexer and the MariaDB test table that .ci/run sets up.
 */
public class SphinxToolsImplTest {
	/**
	 * Arguments go type, host, port, user, password, database, the same order Example uses.
	 */
	private static final DBConnection DB = new DBConnection(DBConnection.DBType.MYSQL,
			"localhost", "3306", "sphinx_tools", "sphinx_tools", "sphinx_tools_test");
	private static final String[] FIELDS = { "title", "body" };
	private static final String[] ATTRS = { "price" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File confFile;
	private File dataDir;
	private SphinxTools tools;

	/**
	 * The config file is not created here, so the first create builds a new one with its searchd
	 * files in dataDir.
	 */
	@Before
	public void setUp() throws Exception {
		confFile = new File(tmp.getRoot(), "sphinx.conf");
		dataDir = tmp.newFolder("data");
		tools = new SphinxToolsImpl(confFile, dataDir);
	}

	private SphinxConfig readConfig() throws Exception {
		return new SphinxConfigReader(confFile).read();
	}

	@Test
	public void createsFullAndDeltaIndex() throws Exception {
		tools.createDeltaAndFullIndex(DB, "docs", FIELDS, ATTRS);

		SphinxConfig config = readConfig();
		// The full index comes before the delta because addSphinxIndex receives them in that
		// order.
		assertEquals(2, config.getIndexes().size());
		SphinxIndex full = config.getIndexes().get(0);
		SphinxIndex delta = config.getIndexes().get(1);
		assertEquals("SELECT id, title, body, price FROM docs", full.getSource().getQuery());
		assertEquals(DB.toString(), full.getSource().getDbConnection().toString());
		assertTrue(full.getSource().toString().contains("sql_attr_uint=price"));
		// A .sph file next to the data path shows that indexer really ran on the full index.
		assertTrue(new File(full.getDataPath() + ".sph").exists());
		assertEquals("rt", delta.getType());
		// Delta variables follow the fields and then the attrs, in array order.
		assertTrue(delta.toString().contains("rt_field=title\nrt_field=body\nrt_attr_uint=price\n"));
		assertTrue(config.getSystemObjects().get(full.getName()).contains("docs"));
		assertTrue(config.getSystemObjects().get(delta.getName()).contains("docs"));
		assertEquals(new File(dataDir, "searchd.pid").getPath(), config.getSearchd().getPidFile());
	}

	/**
	 * The second call fails at the system-object check, before it writes the file or runs indexer.
	 */
	@Test(expected = AmbiguousException.class)
	public void secondCreateForTheSameTableThrows() {
		tools.createDeltaAndFullIndex(DB, "docs", FIELDS, ATTRS);
		tools.createDeltaAndFullIndex(DB, "docs", FIELDS, ATTRS);
	}

	/**
	 * The config is still written. The failure comes from indexer's exit code, and the message
	 * starts with the prefix built in createDeltaAndFullIndex.
	 */
	@Test
	public void missingTableMakesIndexerFail() {
		try {
			tools.createDeltaAndFullIndex(DB, "no_such_table", FIELDS, ATTRS);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("indexer exited with 1"));
		}
	}

	/**
	 * The data folder ends up empty because searchd is never started here, so only index files are
	 * in it. Deletion also leaves the searchd block in place.
	 */
	@Test
	public void deleteAllIndexesRemovesDataAndIndexes() throws Exception {
		tools.createDeltaAndFullIndex(DB, "docs", FIELDS, ATTRS);
		tools.deleteAllIndexes();

		assertEquals(0, dataDir.list().length);
		SphinxConfig config = readConfig();
		assertTrue(config.getIndexes().isEmpty());
		assertTrue(config.getSystemObjects().isEmpty());
		assertEquals(new File(dataDir, "searchd.pid").getPath(), config.getSearchd().getPidFile());
	}
}
