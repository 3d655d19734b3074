/*
 * Holds the database connection settings of one config source block. toString writes one key=value
 * line for each non-null field, using the keys type, sql_host, sql_user, sql_pass, sql_db and
 * sql_port, which are the keys SphinxConfigReader matches when it fills a connection back in. This
 * lets a connection round-trip through a config file. The port is kept as a String and is never
 * parsed.
 */
package com.cg.sphinx_tools.core.bean;

import java.io.Serializable;

public class DBConnection implements Serializable {
	private DBType type;
	private String dbHost;
	private String user;
	private String password;
	private String dbName;
	private String dbPort;

	/**
	 * Database kind, each carrying the code used on the config's type line; valueOfByCode maps
	 * that code back to the constant.
	 */
	public static enum DBType implements Serializable {
		POSTGRES_SQL("pgsql"),
		MYSQL("mysql");

		String code;
		
		DBType(String code) {
			this.code = code;
		}
		
		/**
		 * Returns null for a null or unmatched code; e.g. "pgsql" gives POSTGRES_SQL and "oracle"
		 * gives null, and the reader stores that null type without complaint.
		 */
		public static DBType valueOfByCode(String code) {
			if (code == null ) {
				return null;
			}
			for (DBType dbType : values()) {
				if (code.equals(dbType.code)) {
					return dbType;
				}
			}
			return null;
		}
	}
	
	public DBConnection() {
		
	}
	
	public DBConnection(DBType type, String dbHost, String dbPort, String user,
					String password, String dbName) {
		this.type = type;
		this.dbHost = dbHost;
		this.user = user;
		this.password = password;
		this.dbName = dbName;
		this.dbPort = dbPort;
	}
	
	public DBType getType() {
		return type;
	}
	public void setType(DBType type) {
		this.type = type;
	}
	public String getDbHost() {
		return dbHost;
	}
	public void setDbHost(String dbHost) {
		this.dbHost = dbHost;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getDbName() {
		return dbName;
	}
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}
	
	public String getDbPort() {
		return dbPort;
	}

	public void setDbPort(String dbPort) {
		this.dbPort = dbPort;
	}

	/**
	 * Null fields are skipped instead of being written as "null", so a partly filled connection
	 * yields fewer lines. Each line ends in a newline, including the last.
	 */
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		if (type != null) {
			builder.append("type=").append(type.code).append("\n");
		}
		if (dbHost != null) {
			builder.append("sql_host=").append(dbHost).append("\n");
		}
		if (user != null) {
			builder.append("sql_user=").append(user).append("\n");
		}
		if (password != null) {
			builder.append("sql_pass=").append(password).append("\n");
		}
		if (dbName != null) {
			builder.append("sql_db=").append(dbName).append("\n");
		}
		if (dbPort != null) {
			builder.append("sql_port=").append(dbPort).append("\n");
		}
		return builder.toString();
	}

}
