/*
 * Fills text templates whose variables are written as $name$ or $name;null=default$. The
 * constructor scans the template once and records each variable with its default. setAttribute
 * replaces those entries with set values, and toString substitutes them into a fresh copy of the
 * template. The template itself is never modified, so reset and repeated output are possible.
 */
package com.obvalia.plugin.utils;

import java.util.HashMap;
import java.util.Map;

public class StringTemplate {
	/**
	 * Shared marker for an unset variable with no default; init assigns it and toString compares
	 * against it by identity.
	 */
	private static final Element NULL = new Element(null, true);
	private final String template;
	/**
	 * Holds only keys found by init: set values, parsed defaults or the shared NULL marker.
	 */
	private Map<String, Element> attrMap;

	public StringTemplate(String template) {
		this.template = template;
		attrMap = new HashMap<String, Element>();
		init();
	}

	/**
	 * 解析模板中以$包围的变量，记录变量名及";null="后的默认值
	 */
	private void init() {
		String str = template;
		int index;

		while ((index = str.indexOf("$")) != -1) {
			// Cutting str after each opening "$" makes the next search find the closing "$"; if
			// there is no closing one, the loop ends.
			str = str.substring(index + 1);

			index = str.indexOf("$");
			if (index != -1) {
				String stake = str.substring(0, index);

				String key = stake;
				Element vDefault = NULL;
				int keyEnd = stake.indexOf(";");
				if (keyEnd != -1) {
					key = stake.substring(0, keyEnd);
					// The default is everything after "null="; for example, "amt;null=0.00" gives
					// key "amt" and default "0.00".
					int defaultIndex = stake.indexOf("null=");
					if (defaultIndex != -1)
						vDefault = new Element(stake
								.substring(defaultIndex + 5), true);
				}

				attrMap.put(key, vDefault);

				str = str.substring(index + 1);
			}
		}
	}

	/**
	 * 设置变量
	 * 
	 * @param key
	 * @param value
	 *            值，可以为null
	 */
	public void setAttribute(String key, String value) {
		if (value == null)
			value = "";

		// Keys absent from the template are silently ignored, whereas the Map overload throws for
		// them.
		if (attrMap.containsKey(key) == true)
			attrMap.put(key, new Element(value, false));
	}

	/**
	 * 设置Map型变量
	 * 
	 * @param key
	 * @param value
	 *            必须有值
	 */
	public void setAttribute(String key, Map<String, String> value) {
		if (value == null)
			throw new IllegalArgumentException("value is null!");

		for (String column : value.keySet()) {
			// Map entries target dotted variables; for example, key "user" with column "name"
			// fills $user.name$.
			String relKey = key + "." + column;
			if (attrMap.containsKey(relKey) == false)
				throw new IllegalArgumentException("param [" + key
						+ "] not found in template");

			attrMap.put(relKey, new Element(value.get(column), false));
		}
	}

	/**
	 * 重置为未赋值状态
	 */
	public void reset() {
		// Re-running init overwrites every key with its parsed default, which discards all set
		// values.
		init();
	}

	/**
	 * 把值替换到模板中，供输出使用
	 * 
	 * @param appendDefault
	 *            为true时，未设置值的变量替换为默认值或空串；为false时只替换已设置值的变量
	 * @return
	 */
	public String toString(boolean appendDefault) {
		String str = template;

		int index = -1;
		while ((index = str.indexOf("$", index + 1)) != -1) {
			int end = str.indexOf("$", index + 1);
			if (end != -1) {
				String stake = str.substring(index + 1, end);

				String key = stake;
				int keyEnd = stake.indexOf(";");
				if (keyEnd != -1)
					key = stake.substring(0, keyEnd);

				Element e = attrMap.get(key);
				if (appendDefault) {
					// An unknown key or the NULL marker becomes ""; a parsed default or a set
					// value is inserted as is.
					if (e == null || e == NULL)
						str = str.replace("$" + stake + "$", "");
					else
						str = str.replace("$" + stake + "$", e.toString());
				} else {
					// Defaults, including NULL, are skipped, so their placeholders stay in the
					// output.
					if (e == null || e.isDefault())
						continue;

					str = str.replace("$" + stake + "$", e.toString());
				}
			}
		}

		return str;
	}

	public String toString() {
		return toString(true);
	}

	/**
	 * Wraps a value with a flag that tells a template default apart from a value given through
	 * setAttribute.
	 */
	private static class Element {
		private String value;
		private boolean isDefault;

		public Element(String value, boolean isDefault) {
			this.value = value;
			this.isDefault = isDefault;
		}

		public boolean isDefault() {
			return isDefault;
		}

		public String toString() {
			return value;
		}
	}
}
