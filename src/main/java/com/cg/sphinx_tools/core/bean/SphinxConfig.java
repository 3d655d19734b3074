/*
 * Gathers a whole search config: the list of indexes, one indexer block, one searchd block and,
 * per index name, a list of extra strings. toString renders it in file order: each index's source
 * block (when set) just before that index, then indexer and searchd, and last the extra strings as
 * comment lines between #sys_begin and #sys_end markers, which SphinxConfigReader parses back into
 * addSystemObjects. The index list and the string map are returned directly by their getters, so
 * callers edit the live state.
 */
package com.cg.sphinx_tools.core.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SphinxConfig {
	private List<SphinxIndex> indexes = new ArrayList<SphinxIndex>();
	private SphinxIndexer indexer;
	private SphinxSearchd searchd;
	private Map<String, List<String>> systemObjects = new HashMap<String, List<String>>();

	public SphinxConfig(SphinxIndexer indexer, SphinxSearchd searchd) {
		this.indexer = indexer;
		this.searchd = searchd;
	}

	public void addSphinxIndex(SphinxIndex... index) {
		indexes.addAll(Arrays.asList(index));
	}

	public void addSphinxIndex(List<SphinxIndex> list) {
		indexes.addAll(list);
	}

	/**
	 * Appends to any list already stored under the name, so repeated calls accumulate; e.g.
	 * ("main","a") and then ("main","b") leave main=[a,b].
	 */
	public void addSystemObjects(String indexName, String... objects) {
		List<String> list = systemObjects.get(indexName);

		if (list == null) {
			list = new LinkedList<String>();
		}

		list.addAll(Arrays.asList(objects));

		systemObjects.put(indexName, list);
	}

	/**
	 * Linear search that returns the first index whose name matches, or null for a null, empty or
	 * unknown name.
	 */
	public SphinxIndex getIndexByName(String name) {
		if ((name == null) || (name.isEmpty())) {
			return null;
		} else {
			for (SphinxIndex index : indexes) {
				if (name.equals(index.getName())) {
					return index;
				}
			}
			return null;
		}
	}

	public List<SphinxIndex> getIndexes() {
		return indexes;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();

		for (SphinxIndex index : indexes) {
			if (index.getSource() != null) {
				builder.append(index.getSource()).append("\n");
			}
			builder.append(index).append("\n");
		}
		builder.append(indexer).append("\n");
		builder.append(searchd).append("\n");

		builder.append("#sys_begin------------------").append("\n");

		// HashMap key order is unspecified, so the order of names in the output is not fixed; each
		// name's own strings keep their insertion order.
		for (String indexName : systemObjects.keySet()) {
			for (String object : systemObjects.get(indexName)) {
				// E.g. name main with object foo writes the line #main=foo, which the reader
				// strips of # and splits on =.
				builder.append("#").append(indexName).append("=").append(object)
						.append("\n");
			}
		}
		builder.append("#sys_end---------------------").append("\n");
		return builder.toString();
	}

	public SphinxIndexer getIndexer() {
		return indexer;
	}

	public SphinxSearchd getSearchd() {
		return searchd;
	}

	public void setIndexer(SphinxIndexer indexer) {
		this.indexer = indexer;
	}

	public void setSearchd(SphinxSearchd searchd) {
		this.searchd = searchd;
	}

	public Map<String, List<String>> getSystemObjects() {
		return systemObjects;
	}

}
