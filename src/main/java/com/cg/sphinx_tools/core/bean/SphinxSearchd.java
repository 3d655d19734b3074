/*
 * Holds the searchd block settings: listen address, log file, query log, pid file and worker mode,
 * with defaults for listen and workers. toString writes every setting on its own key=value line
 * plus a fixed mysql_version_string line, and SphinxConfigReader fills the fields back in from the
 * matching keys.
 */
package com.cg.sphinx_tools.core.bean;

import java.util.HashMap;

public class SphinxSearchd extends HashMap<String, String> {
	private String listen = "9988:mysql41";
	private String logFile;
	private String queryLog;
	private String pidFile;
	private String workers = "threads";

	public SphinxSearchd() {}

	public SphinxSearchd(String listenPort) {
		listen = listenPort;
	}

	/**
	 * workers keeps its default of threads; only the four given values are replaced.
	 */
	public SphinxSearchd(String listen, String logFile, String queryLog,
			String pidFile) {
		this();
		this.listen = listen;
		this.logFile = logFile;
		this.queryLog = queryLog;
		this.pidFile = pidFile;
	}

	public String getListen() {
		return listen;
	}

	public void setListen(String listen) {
		this.listen = listen;
	}

	public String getLogFile() {
		return logFile;
	}

	public void setLogFile(String logFile) {
		this.logFile = logFile;
	}

	public String getQueryLog() {
		return queryLog;
	}

	public void setQueryLog(String queryLog) {
		this.queryLog = queryLog;
	}

	public String getPidFile() {
		return pidFile;
	}

	public void setPidFile(String pidFile) {
		this.pidFile = pidFile;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("searchd").append("\n");
		builder.append("{").append("\n");
		// Unset fields are written literally as null, unlike DBConnection, which skips them; e.g.
		// with no log file the line is log=null.
		builder.append("listen=").append(this.listen).append("\n");
		builder.append("log=").append(this.logFile).append("\n");
		builder.append("query_log=").append(this.queryLog).append("\n");
		builder.append("pid_file=").append(this.pidFile).append("\n");
		builder.append("workers=").append(workers).append("\n");
		// This line is always written and has no backing field; the reader ignores the key.
		builder.append("mysql_version_string= 5.0.37").append("\n");
		builder.append("}").append("\n");
		return builder.toString();
	}

	public String getWorkers() {
		return workers;
	}

	public void setWorkers(String workers) {
		this.workers = workers;
	}
}
