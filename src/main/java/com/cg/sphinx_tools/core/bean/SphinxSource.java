/*
 * Models one source block: a name, a database connection, the main query, ordered pre- and
 * post-queries, and typed attribute columns. toString renders the block in the order connection
 * lines, pre-queries, main query, post-queries, attributes, the shape SphinxConfigReader parses
 * back. equals compares names only, and the reader relies on this to match an index's placeholder
 * source with the fully parsed one.
 */
package com.cg.sphinx_tools.core.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SphinxSource {
	private String name;
	private String query;

	/**
	 * Attribute kinds keyed by their full config key; only these two keys are accepted, and
	 * valueOfByCode returns null for anything else.
	 */
	public static enum Type {
		STRING("sql_attr_string"),
		UINT("sql_attr_uint");

		protected String code;

		Type(String code) {
			this.code = code;
		}

		public static Type valueOfByCode(String code) {
			if (code == null) {
				return null;
			}

			for (Type type : Type.values()) {
				if (code.equals(type.code)) {
					return type;
				}
			}
			return null;
		}
	}

	public static class Variable {
		private Type type;
		private String columnAlias;

		public Variable() {}

		public Variable(Type type, String columnAlias) {
			this.type = type;
			this.columnAlias = columnAlias;
		}

		public Type getType() {
			return type;
		}

		public void setType(Type type) {
			this.type = type;
		}

		public String getColumnAlias() {
			return columnAlias;
		}

		public void setColumnAlias(String columnAlias) {
			this.columnAlias = columnAlias;
		}
	}

	/**
	 * List order is the output order, so queries are written in the order they were added.
	 */
	private List<String> preQueryList = new ArrayList<String>();
	private List<String> postQueryList = new ArrayList<String>();
	private DBConnection dbConnection;
	protected List<Variable> variableList = new ArrayList<Variable>();

	public SphinxSource() {}

	public SphinxSource(String query) {
		this();
		setQuery(query);
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addPreQuery(String... preQueries) {
		preQueryList.addAll(Arrays.asList(preQueries));
	}

	public void clearPreQueries() {
		preQueryList.clear();
	}

	public void addPostQuery(String... postQuery) {
		postQueryList.addAll(Arrays.asList(postQuery));
	}

	public void clearPostQuery() {
		this.postQueryList.clear();
	}

	public DBConnection getDbConnection() {
		return dbConnection;
	}

	public void setDbConnection(DBConnection dbConnection) {
		this.dbConnection = dbConnection;
	}

	public void addVariables(Variable... variables) {
		variableList.addAll(Arrays.asList(variables));
	}

	public void clearVariables() {
		this.variableList.clear();
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder()
				.append("source ").append(name).append("\n")
				.append("{");
		builder.append("\n");
		// dbConnection must be set before rendering. Its text already ends each line with a
		// newline, so the next append leaves a blank line.
		builder.append(dbConnection.toString());
		builder.append("\n");

		for (String preQuery : preQueryList) {
			// Newlines become spaces so each pre-query stays on its single config line.
			builder.append("sql_query_pre=").append(preQuery.replace("\n", " "));
			builder.append("\n");
		}
		builder.append("\n");
		// The main query is written as stored, keeping any newlines and trailing backslashes from
		// a multi-line sql_query, which is how the reader joins it again.
		builder.append("sql_query=").append(query);
		builder.append("\n");

		for (String postQuery : postQueryList) {
			builder.append("sql_query_post=").append(postQuery.replace("\n", " "));
			builder.append("\n");
		}
		builder.append("\n");
		
		for (Variable variable : variableList) {
			// The type code serves as the key; e.g. UINT with alias group_id gives
			// sql_attr_uint=group_id.
			builder.append(variable.getType().code).append("=")
					.append(variable.getColumnAlias()).append("\n");
		}
		builder.append("}");

		return builder.toString();
	}

	/**
	 * Query, connection and attributes play no part in equality. A source with a null name equals
	 * nothing, not even itself.
	 */
	@Override
	public boolean equals(Object obj) {
		return (name != null) && (obj instanceof SphinxSource)
				&& name.equals(((SphinxSource) obj).getName());
	}
}
