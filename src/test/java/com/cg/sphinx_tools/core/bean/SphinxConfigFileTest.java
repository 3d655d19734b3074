package com.cg.sphinx_tools.core.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Checks the text SphinxConfigWriter produces and the way SphinxConfigReader parses it, both
 * separately and as a round trip. config() builds a config using every block kind. write() saves
 * it through the writer, while file() saves raw text so that reader cases can use layouts the
 * writer never makes. Each test makes sphinx.conf only once in its own temp folder.
 */
public class SphinxConfigFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Covers a source with pre and post queries and a uint attr, a plain index on that source, and
	 * an rt index with one field and one attr. It also covers an indexer with a memory limit, a
	 * searchd with all four settings, and two system objects.
	 */
	private SphinxConfig config() {
		SphinxSource source = new SphinxSource("SELECT id, title, price FROM docs");
		source.setName("docs_src");
		source.setDbConnection(new DBConnection(DBConnection.DBType.MYSQL,
				"localhost", "3306", "user", "secret", "shop"));
		source.addPreQuery("SET NAMES utf8");
		source.addPostQuery("UPDATE counters SET done = 1");
		source.addVariables(new SphinxSource.Variable(SphinxSource.Type.UINT, "price"));

		SphinxIndex full = new SphinxIndex();
		full.setName("docs_full");
		full.setSource(source);
		full.setDataPath("/data/docs_full");

		SphinxIndex rt = new SphinxIndex();
		rt.setName("docs_rt");
		rt.setType("rt");
		rt.setDataPath("/data/docs_rt");
		rt.addVariables(new SphinxIndex.RTVariable(SphinxIndex.RTVariableType.RT_FIELD, "title"),
				new SphinxIndex.RTVariable(SphinxIndex.RTVariableType.RT_ATTR_UINT, "price"));

		SphinxIndexer indexer = new SphinxIndexer();
		indexer.setMemLimit("256M");
		SphinxConfig config = new SphinxConfig(indexer, new SphinxSearchd("9312:mysql41",
				"/data/searchd.log", "/data/query.log", "/data/searchd.pid"));
		config.addSphinxIndex(full, rt);
		config.addSystemObjects("docs_full", "docs");
		config.addSystemObjects("docs_rt", "docs");
		return config;
	}

	private File write(SphinxConfig config) throws Exception {
		File file = tmp.newFile("sphinx.conf");
		new SphinxConfigWriter(file).write(config);
		return file;
	}

	private File file(String text) throws Exception {
		File file = tmp.newFile("sphinx.conf");
		Files.write(file.toPath(), text.getBytes("utf-8"));
		return file;
	}

	/**
	 * The writer puts key=value with no spaces around the equals sign, and keeps system objects as
	 * # lines between #sys_begin and #sys_end.
	 */
	@Test
	public void writesAllBlocks() throws Exception {
		String text = new String(Files.readAllBytes(write(config()).toPath()), "utf-8");

		for (String line : new String[] { "source docs_src\n{", "type=mysql", "sql_host=localhost",
				"sql_port=3306", "sql_query_pre=SET NAMES utf8",
				"sql_query=SELECT id, title, price FROM docs",
				"sql_query_post=UPDATE counters SET done = 1", "sql_attr_uint=price",
				"index docs_full\n{", "source=docs_src", "path=/data/docs_full", "index docs_rt\n{",
				"type=rt", "rt_field=title", "rt_attr_uint=price", "indexer\n{", "mem_limit=256M",
				"searchd\n{", "listen=9312:mysql41", "log=/data/searchd.log",
				"query_log=/data/query.log", "pid_file=/data/searchd.pid", "#sys_begin",
				"#docs_full=docs", "#docs_rt=docs", "#sys_end" }) {
			assertTrue(line, text.contains(line));
		}
		// A source block must come before the index that names it.
		assertTrue(text.indexOf("source docs_src") < text.indexOf("index docs_full"));
	}

	/**
	 * Sources and the rt index are compared by toString, and searchd and indexer are compared
	 * setting by setting.
	 */
	@Test
	public void readsBackWhatWasWritten() throws Exception {
		SphinxConfig written = config();
		SphinxConfig read = new SphinxConfigReader(write(written)).read();

		assertEquals(2, read.getIndexes().size());
		SphinxIndex full = read.getIndexByName("docs_full");
		assertEquals(written.getIndexByName("docs_full").getSource().toString(),
				full.getSource().toString());
		assertEquals("/data/docs_full", full.getDataPath());
		assertEquals(written.getIndexByName("docs_rt").toString(),
				read.getIndexByName("docs_rt").toString());

		SphinxSearchd searchd = read.getSearchd();
		assertEquals("9312:mysql41", searchd.getListen());
		assertEquals("/data/searchd.log", searchd.getLogFile());
		assertEquals("/data/query.log", searchd.getQueryLog());
		assertEquals("/data/searchd.pid", searchd.getPidFile());
		assertEquals("256M", read.getIndexer().getMemLimit());
		assertEquals(Arrays.asList("docs"), read.getSystemObjects().get("docs_full"));
		assertEquals(Arrays.asList("docs"), read.getSystemObjects().get("docs_rt"));
	}

	/**
	 * The reader accepts spaces around the equals sign. For a continued value it keeps each
	 * backslash and line break but drops the leading spaces of the continuation lines: the four
	 * spaces before title and the two before FROM are gone.
	 */
	@Test
	public void readsQueryContinuedOverLines() throws Exception {
		SphinxConfig read = new SphinxConfigReader(file("source s\n{\n"
				+ "sql_query = SELECT id, \\\n    title \\\n  FROM docs\n}\n"
				+ "index i\n{\nsource = s\n}\n")).read();

		assertEquals("SELECT id, \\\ntitle \\\nFROM docs",
				read.getIndexByName("i").getSource().getQuery());
	}

	/**
	 * The block names my_source and my_index contain the words source and index, and the reader
	 * must not take them as block keywords.
	 */
	@Test
	public void readsNamesHoldingTheKeywords() throws Exception {
		SphinxConfig read = new SphinxConfigReader(file("source my_source\n{\n"
				+ "sql_query = SELECT id FROM docs\n}\nindex my_index\n{\nsource = my_source\n}\n"))
				.read();

		assertEquals("SELECT id FROM docs", read.getIndexByName("my_index").getSource().getQuery());
	}

	/**
	 * sql_attr_bigint has no matching attribute type, so the read fails with RuntimeException
	 * instead of skipping the line.
	 */
	@Test(expected = RuntimeException.class)
	public void unknownAttributeTypeFailsTheRead() throws Exception {
		new SphinxConfigReader(file("source s\n{\nsql_attr_bigint = views\n}\n")).read();
	}
}
