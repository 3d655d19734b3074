/*
 * Adds a table's indexes to a Sphinx config file and builds them, or removes every index.
 * createDeltaAndFullIndex reads the config, or starts one whose searchd files point into dataDir,
 * and refuses tables already recorded as system objects. It then adds a plain index fed by a
 * SELECT over the table and an rt index with the same columns, writes the file, and runs indexer
 * on the plain one. deleteAllIndexes reads the same file, deletes each index's data files and
 * writes the file back without indexes.
 */
package com.cg.sphinx_tools.core;

import com.cg.sphinx_tools.core.bean.DBConnection;
import com.cg.sphinx_tools.core.bean.SphinxConfig;
import com.cg.sphinx_tools.core.bean.SphinxConfigReader;
import com.cg.sphinx_tools.core.bean.SphinxConfigWriter;
import com.cg.sphinx_tools.core.bean.SphinxIndex;
import com.cg.sphinx_tools.core.bean.SphinxIndexer;
import com.cg.sphinx_tools.core.bean.SphinxSearchd;
import com.cg.sphinx_tools.core.bean.SphinxSource;
import com.cg.sphinx_tools.core.exception.AmbiguousException;
import com.cg.sphinx_tools.core.utils.Translit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Keeps one config file: a full index and an rt delta index for each table, built with Sphinx's
 * indexer, their data files in one folder.
 */
public class SphinxToolsImpl implements SphinxTools {
	/**
	 * Read and rewritten on every call; if it is missing, the first create makes it.
	 */
	private final File confFile;
	/**
	 * Folder for new index data and, only when the config is new, for the searchd log, query log
	 * and pid files.
	 */
	private final File dataDir;

	public SphinxToolsImpl(File confFile, File dataDir) {
		this.confFile = confFile;
		this.dataDir = dataDir;
	}

	/**
	 * Writes both indexes to the config, then builds the full one. Throws AmbiguousException when
	 * the table is indexed already, and RuntimeException when indexer fails.
	 */
	public void createDeltaAndFullIndex(DBConnection dbConnection,
			String tableName, String[] fields, String[] attrs)
			throws AmbiguousException {
		try {
			final SphinxConfig config;
			if (confFile.exists()) {
				config = new SphinxConfigReader(confFile).read();
			} else {
				SphinxSearchd searchd = new SphinxSearchd();
				searchd.setLogFile(new File(dataDir, "searchd.log").getPath());
				searchd.setQueryLog(new File(dataDir, "query.log").getPath());
				searchd.setPidFile(new File(dataDir, "searchd.pid").getPath());
				config = new SphinxConfig(new SphinxIndexer(), searchd);
			}

			// Each entry maps an index name to the tables it covers. The check runs before
			// anything is written, so a repeated table leaves the file untouched.
			for (Map.Entry<String, List<String>> entry : config.getSystemObjects().entrySet()) {
				if (entry.getValue().contains(tableName)) {
					throw new AmbiguousException("table " + tableName
							+ " is indexed already by index " + entry.getKey());
				}
			}

			// Per TranslitTest, each call gives a different result for the same input, so the full
			// and delta indexes get distinct names and data paths. A character it can't map, such
			// as '@', throws TranslitException out of this method before the file is written.
			final String fullName = Translit.toTranslit(tableName);
			final String deltaName = Translit.toTranslit(tableName);

			// The table's id column is the document id.
			List<String> columns = new ArrayList<String>(Arrays.asList("id"));
			// Columns go id, then fields, then attrs: fields title and body with attr price give
			// SELECT id, title, body, price FROM docs.
			columns.addAll(Arrays.asList(fields));
			columns.addAll(Arrays.asList(attrs));
			SphinxSource source = new SphinxSource("SELECT " + String.join(", ", columns)
					+ " FROM " + tableName);
			source.setName(fullName);
			source.setDbConnection(dbConnection);

			SphinxIndex full = new SphinxIndex();
			full.setName(fullName);
			full.setSource(source);
			full.setDataPath(new File(dataDir, fullName).getPath());

			// The delta index has no source: searchd takes new rows through SphinxQL.
			SphinxIndex delta = new SphinxIndex();
			delta.setName(deltaName);
			delta.setType("rt");
			delta.setDataPath(new File(dataDir, deltaName).getPath());

			// Fields are declared only on the rt index. Attrs are declared on both, as
			// sql_attr_uint on the source and rt_attr_uint on the delta.
			for (String field : fields) {
				delta.addVariables(new SphinxIndex.RTVariable(
						SphinxIndex.RTVariableType.RT_FIELD, field));
			}
			for (String attr : attrs) {
				source.addVariables(new SphinxSource.Variable(SphinxSource.Type.UINT, attr));
				delta.addVariables(new SphinxIndex.RTVariable(
						SphinxIndex.RTVariableType.RT_ATTR_UINT, attr));
			}

			// The file has to be written before indexer runs, because indexer reads it by path. If
			// indexer then fails, the file still lists both indexes and the table.
			config.addSphinxIndex(full, delta);
			config.addSystemObjects(fullName, tableName);
			config.addSystemObjects(deltaName, tableName);
			new SphinxConfigWriter(confFile).write(config);

			// Stderr is merged into stdout, so reading that one stream to its end before waitFor
			// keeps the child from blocking on a full pipe, and the output ends up in the error
			// message.
			Process indexer = new ProcessBuilder("indexer", "--config",
					confFile.getPath(), fullName).redirectErrorStream(true).start();
			String output = IOUtils.toString(indexer.getInputStream(), "utf-8");
			int exitCode = indexer.waitFor();
			if (exitCode != 0) {
				throw new RuntimeException("indexer exited with " + exitCode + ":\n" + output);
			}
		} catch (IOException | InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Removes the data files of every index, then writes the config back without indexes and
	 * system objects.
	 */
	public void deleteAllIndexes() {
		// With no config there is nothing to delete, and no file is created.
		if (!confFile.exists()) {
			return;
		}
		try {
			SphinxConfig config = new SphinxConfigReader(confFile).read();

			for (SphinxIndex index : config.getIndexes()) {
				// Made absolute so that getParentFile is non-null even for a bare relative path.
				File path = new File(index.getDataPath()).getAbsoluteFile();
				for (File file : path.getParentFile().listFiles()) {
					// Only files named after the index plus a dot are deleted: for /data/docs_full
					// that means docs_full.sph and the like, but not docs_full2.sph.
					if (file.getName().startsWith(path.getName() + ".")) {
						file.delete();
					}
				}
			}
			// The indexer and searchd blocks are kept and written back.
			config.getIndexes().clear();
			config.getSystemObjects().clear();
			new SphinxConfigWriter(confFile).write(config);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
