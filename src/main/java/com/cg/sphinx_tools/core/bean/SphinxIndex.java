/*
 * Models one index block of the config. Its simple settings live in the HashMap it extends, keyed
 * by their config names, and are written as key=value lines. The linked source object and a list
 * of rt_ typed entries are kept beside the map. The constructor seeds min_word_len, min_prefix_len
 * and charset_type, which later setters overwrite. toString emits the block as "index name { ...
 * }", the shape SphinxConfigReader parses back.
 */
package com.cg.sphinx_tools.core.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SphinxIndex extends HashMap<String, String> {
	private String name;
	private SphinxSource source;

	/**
	 * Maps each accepted rt_ config key to a constant; valueOfByType returns null for an unknown
	 * key, and the reader turns that null into an error.
	 */
	public static enum RTVariableType {
		RT_FIELD("rt_field"),
		RT_ATTR_UINT("rt_attr_uint"),
		RT_ATTR_BIGINT("rt_attr_bigint"),
		RT_ATTR_FLOAT("rt_attr_float"),
		RT_ATTR_TIMESTAMP("rt_attr_timestamp"),
		RT_ATTR_STRING("rt_attr_string");

		private String type;

		RTVariableType(String type) {
			this.type = type;
		}

		public String getType() {
			return type;
		}

		public static RTVariableType valueOfByType(String type) {
			for (RTVariableType t : RTVariableType.values()) {
				// For a null argument, equals is false for every constant, so null also yields
				// null.
				if (t.type.equals(type)) {
					return t;
				}
			}
			return null;
		}
	}

	public SphinxIndex() {
		setMinWordLen("1");
		setMinPrefixLen("1");
		setCharsetType("utf-8");
	}

	/**
	 * The fields are package-private and are set directly by SphinxConfigReader.
	 */
	public static class RTVariable {
		RTVariableType type;
		String value;

		public RTVariable() {}

		public RTVariable(RTVariableType type, String value) {
			this.type = type;
			this.value = value;
		}
	}

	private List<RTVariable> variables = new ArrayList<RTVariable>();

	private static final String SOURCE = "source";

	private static final String PATH = "path";

	private static final String MIN_WORD_LEN = "min_word_len";

	private static final String MIN_PREFIX_LEN = "min_prefix_len";

	private static final String CHARSET_TYPE = "charset_type";

	private static final String TYPE = "type";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Stores the source name in the map for output and keeps the object for getSource; a null
	 * source throws here because its name is read first.
	 */
	public void setSource(SphinxSource source) {
		put(SOURCE, source.getName());
		this.source = source;
	}

	public SphinxSource getSource() {
		return source;
	}

	public String getDataPath() {
		return get(PATH);
	}

	public void setDataPath(String dataPath) {
		put(PATH, dataPath);
	}

	public String getMinWordLen() {
		return get(MIN_WORD_LEN);
	}

	public void setMinWordLen(String minWordLen) {
		put(MIN_WORD_LEN, minWordLen);
	}
	
	public String getMinPrefixLen() {
		return get(MIN_PREFIX_LEN);
	}

	public void setMinPrefixLen(String minPrefixLen) {
		put(MIN_PREFIX_LEN, minPrefixLen);
	}
	
	public String getCharsetType() {
		return get(CHARSET_TYPE);
	}
	
	public void setCharsetType(String charsetType) {
		put(CHARSET_TYPE, charsetType);
	}

	public void setType(String type) {
		put(TYPE, type);
	}

	public String getType() {
		return get(TYPE);
	}

	public void addVariables(RTVariable... variables) {
		this.variables.addAll(Arrays.asList(variables));
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder()
				.append("index ").append(name).append("\n")
				.append("{").append("\n");

		// Map order is unspecified, so key order within the block is not fixed; keys whose value
		// is null are left out.
		for (String key : this.keySet()) {
			if (this.get(key) != null) {
				builder.append(key).append("=").append(this.get(key)).append("\n");
			}
		}

		// rt_ entries follow the map keys, in the order they were added.
		for (RTVariable variable : variables) {
			builder.append(variable.type.getType())
					.append("=").append(variable.value).append("\n");
		}
		builder.append("}");

		return builder.toString();
	}
}
