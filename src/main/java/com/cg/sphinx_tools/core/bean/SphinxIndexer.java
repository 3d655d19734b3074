/*
 * Holds the indexer block's memory limit, which defaults to 2047M, and renders it as an indexer
 * block with a single mem_limit line that SphinxConfigReader reads back.
 */
package com.cg.sphinx_tools.core.bean;

public class SphinxIndexer {
	private String memLimit = "2047M";

	public String getMemLimit() {
		return memLimit;
	}

	public void setMemLimit(String memLimit) {
		this.memLimit = memLimit;
	}
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder()
				.append("indexer").append("\n")
				.append("{").append("\n");
		builder.append("mem_limit=").append(this.memLimit).append("\n");
		builder.append("}");
		return builder.toString();
	}
}
