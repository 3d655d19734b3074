/*
 * Parses a search config text file line by line into a SphinxConfig, the reverse of
 * SphinxConfig.toString. read looks at the start of each trimmed line and hands off to a block
 * handler for source, indexer, index, searchd or the #sys_begin section, and each handler consumes
 * lines up to its closing brace or end marker. readLine signals the end of the file by throwing
 * FileEndException, and read uses that throw as its normal exit: only then are indexes linked to
 * their parsed sources and the config returned. The file is opened in the constructor and closed
 * by read, so each instance supports a single read call.
 */
package com.cg.sphinx_tools.core.bean;

import com.cg.sphinx_tools.core.exception.FileEndException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class SphinxConfigReader {
	protected File confFile;
	protected BufferedReader reader;
	protected Integer lineNum = 0;

	/**
	 * Opens the file at once, so a missing file fails here with FileNotFoundException and not in
	 * read; the bytes are decoded as UTF-8.
	 */
	public SphinxConfigReader(File confFile) throws FileNotFoundException {
		this.confFile = confFile;
		FileInputStream in = new FileInputStream(confFile);
		try {
			this.reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public SphinxConfig read() throws IOException {
		String line;
		SphinxIndexer indexer = new SphinxIndexer();
		SphinxSearchd searchd = new SphinxSearchd();
		SphinxConfig config = new SphinxConfig(indexer, searchd);
		// Sources and indexes are collected separately because an index names its source only by
		// reference; the two are joined after the whole file is read.
		List<SphinxSource> sourceList = new LinkedList<SphinxSource>();
		List<SphinxIndex> indexList = new LinkedList<SphinxIndex>();

		try {
			while (true) {
				line = readLine();

				// These are prefix tests on the trimmed line, so their order matters: indexer must
				// be tested before index, because "indexer" also starts with "index".
				if (line.startsWith("source")) {
					// Only the leading keyword is removed; e.g. "source my_source" gives "my_source".
					String sourceName = line.replaceFirst("source", "").trim();
					SphinxSource sphinxSource = new SphinxSource();
					sphinxSource.setName(sourceName);
					DBConnection dbConnection = new DBConnection();
					sphinxSource.setDbConnection(dbConnection);

					while (true) {
						line = readLine();

						// A block ends only at a line that is exactly } after trimming, and lines
						// with an unknown key are ignored.
						if ("}".equals(line)) {
							sourceList.add(sphinxSource);
							break;
						} else if (line.startsWith("type")) {
							dbConnection.setType(DBConnection.DBType
									.valueOfByCode(getSecondArg(line)));
						} else if (line.startsWith("sql_host")) {
							dbConnection.setDbHost(getSecondArg(line));
						} else if (line.startsWith("sql_user")) {
							dbConnection.setUser(getSecondArg(line));
						} else if (line.startsWith("sql_pass")) {
							dbConnection.setPassword(getSecondArg(line));
						} else if (line.startsWith("sql_db")) {
							dbConnection.setDbName(getSecondArg(line));
						} else if (line.startsWith("sql_port")) {
							dbConnection.setDbPort(getSecondArg(line));
						} else if (line.startsWith("sql_query_pre")) {
							sphinxSource.addPreQuery(getSecondArg(line));
						} else if (line.startsWith("sql_query_post")) {
							sphinxSource.addPostQuery(getSecondArg(line));
						} else if (line.startsWith("sql_query")) {
							line = getSecondArg(line);

							final StringBuilder query = new StringBuilder(
									line);

							// a trailing backslash continues the query on the next line
							while (line.endsWith("\\")) {
								line = readLine();
								query.append("\n").append(line);
							}
							// The trailing backslashes and the newlines that join the lines stay
							// in the stored query, which SphinxSource writes back unchanged.
							sphinxSource.setQuery(query.toString());
						} else if (line.startsWith("sql_attr")) {
							SphinxSource.Variable variable = new SphinxSource.Variable();
							variable.setType(SphinxSource.Type
									.valueOfByCode(getFirstArg(line)));
							if (variable.getType() == null) {
								throw new RuntimeException("unknown type "
										+ getFirstArg(line) + " lineNum "
										+ lineNum);
							}
							variable.setColumnAlias(getSecondArg(line));
							sphinxSource.addVariables(variable);
						}
					}
				} else if (line.startsWith("indexer")) {
					while (true) {
						line = readLine();

						if ("}".equals(line)) {
							break;
						} else if (line.startsWith("mem_limit")) {
							indexer.setMemLimit(getSecondArg(line));
						}
					}

				} else if (line.startsWith("index")) {

					String indexName = line.replaceFirst("index", "").trim();
					SphinxIndex index = new SphinxIndex();
					index.setName(indexName);

					while (true) {
						line = readLine();

						if ("}".equals(line)) {
							indexList.add(index);
							break;
						} else if (line.startsWith("source")) {
							// Only the source name is known at this point; this placeholder
							// carries the name until the end-of-file step swaps in the parsed
							// source.
							SphinxSource sphinxSource = new SphinxSource();
							sphinxSource.setName(getSecondArg(line));
							index.setSource(sphinxSource);
						} else if (line.startsWith("path")) {
							index.setDataPath(getSecondArg(line));
						} else if (line.startsWith("min_word_len")) {
							index.setMinWordLen(getSecondArg(line));
						} else if (line.startsWith("min_prefix_len")) {
							index.setMinPrefixLen(getSecondArg(line));
						} else if (line.startsWith("charset_type")) {
							index.setCharsetType(getSecondArg(line));
						} else if (line.startsWith("type")) {
							index.setType(getSecondArg(line));
						} else if (line.startsWith("rt_")) {
							SphinxIndex.RTVariable variable = new SphinxIndex.RTVariable();
							final SphinxIndex.RTVariableType type = SphinxIndex.RTVariableType
										.valueOfByType(getFirstArg(line));

							if (type == null) {
								throw new RuntimeException("Unknown type "
										+ getFirstArg(line));
							}
	
							variable.value = getSecondArg(line);
							variable.type = type;
							index.addVariables(variable);
						}
					}
				} else if (line.startsWith("searchd")) {
					while (true) {
						line = readLine();

						if ("}".equals(line)) {
							break;
						} else if (line.startsWith("listen")) {
							searchd.setListen(getSecondArg(line));
						} else if (line.startsWith("log")) {
							searchd.setLogFile(getSecondArg(line));
						} else if (line.startsWith("query_log")) {
							searchd.setQueryLog(getSecondArg(line));
						} else if (line.startsWith("pid_file")) {
							searchd.setPidFile(getSecondArg(line));
						} else if (line.startsWith("workers")) {
							searchd.setWorkers(getSecondArg(line));
						}
					}
				} else if (line.startsWith("#sys_begin")) {
					while (true) {
						line = readLine();

						if (line.startsWith("#sys_end")) {
							break;
						} else {
							line = line.replaceFirst("#", "").trim();
							config.addSystemObjects(getFirstArg(line),
									getSecondArg(line));
						}
					}
				}
			}

		} catch (FileEndException ex) {
			// end of file: link each index to the full source parsed by name
			IOUtils.closeQuietly(reader);
			for (SphinxIndex index : indexList) {
				// indexOf relies on SphinxSource.equals, which compares names only, so the
				// placeholder finds the parsed source with the same name. An index whose source
				// was never defined keeps its placeholder, and an index with no source line has a
				// null source, which matches nothing.
				int sourceIndex = sourceList.indexOf(index.getSource());
				if (sourceIndex >= 0) {
					index.setSource(sourceList.get(sourceIndex));
				}
			}
			config.addSphinxIndex(indexList);

			return config;
		} finally {
			IOUtils.closeQuietly(reader);
		}
	}

	protected String readLine() throws IOException,
			FileEndException {
		final String line;

		lineNum++;
		line = reader.readLine();
		if (line == null) {
			throw new FileEndException();
		}
		return line.trim();
	}

	/**
	 * Returns the trimmed text before the first =; e.g. "sql_attr_uint = group_id" gives
	 * "sql_attr_uint".
	 */
	private String getFirstArg(String line) {
		final int index = line.indexOf("=");
		final String[] values = { line.substring(0, index),
				line.substring(index + 1, line.length()) };

		if (values.length != 2) {
			throw new RuntimeException("getFirstArg(): Read Error line"
					+ lineNum);
		}
		return values[0].trim();
	}

	/**
	 * Returns the trimmed text after the first =, so later = signs are kept; e.g. "sql_query =
	 * SELECT a=b" gives "SELECT a=b".
	 */
	private String getSecondArg(String line) {
		final int index = line.indexOf("=");
		final String[] values = { line.substring(0, index - 1),
				line.substring(index + 1, line.length()) };

		if (values.length != 2) {
			throw new RuntimeException("getSecondArg(): Read Error line"
					+ lineNum);
		}
		return values[1].trim();
	}

}
