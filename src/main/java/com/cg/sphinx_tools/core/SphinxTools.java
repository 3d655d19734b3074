/*
 * Interface with two operations: one takes a database connection, a table name and arrays of field
 * and attribute names and may throw AmbiguousException, and the other takes no arguments.
 */
package com.cg.sphinx_tools.core;

import com.cg.sphinx_tools.core.bean.DBConnection;
import com.cg.sphinx_tools.core.exception.AmbiguousException;

public interface SphinxTools {
	public void createDeltaAndFullIndex(
			DBConnection dbConnection, String tableName,
			String[] fields, String[] attrs)
		throws AmbiguousException;
	
	public void deleteAllIndexes();
}
