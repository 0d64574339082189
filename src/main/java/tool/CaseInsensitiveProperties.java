/*
 * Looks up property keys regardless of letter case. normalize asks getKey for a stored key that
 * matches, searching this table first and then the defaults chain, so get or put on "PORT" reaches
 * an entry stored as "port". getProperty falls back to defaults when no String value is found
 * here.
 */
package tool;

import java.util.Iterator;
import java.util.Properties;

public class CaseInsensitiveProperties extends Properties {

	public CaseInsensitiveProperties() {

	}

	/**
	 * A defaults object that is already case-insensitive is used directly, so this.defaults
	 * refers to it in that case.
	 */
	public CaseInsensitiveProperties(Properties defaults) {
		// The defaults are copied into a case-insensitive table because getKey casts defaults to
		// CaseInsensitiveProperties when it walks the chain.
		if (!(defaults instanceof CaseInsensitiveProperties)) {
			this.defaults = new CaseInsensitiveProperties();
			this.defaults.putAll(defaults);
		} else {
			this.defaults = defaults;
		}
	}

	public boolean containsKey(Object key) {
		// Keys found only in defaults also count, and the key must be a String.
		return getKey((String) key) == null ? false : true;
	}

	public Object get(Object key) {
		Object newKey = normalize(key);
		return super.get(newKey);
	}

	public Object put(Object key, Object value) {
		Object newKey = normalize(key);
		return super.put(newKey, value);
	}

	public String getProperty(String key) {
		Object property = get(key);
		if (property != null && property instanceof String)
			return (String) property;
		else {
			return defaults != null ? defaults.getProperty(key) : null;
		}
	}

	private Object normalize(Object key) {
		if (key instanceof String) {
			String normalizedKey = getKey((String) key);
			key = normalizedKey != null ? normalizedKey : key;
		}
		return key;
	}

	/**
	 * An exact match is tried first, then a case-blind scan of every key here, and only then the
	 * defaults chain; a key found nowhere gives null.
	 */
	private String getKey(String key) {
		String newKey = null;
		if (super.containsKey(key))
			newKey = key;
		else {
			Iterator iterator = keySet().iterator();
			while (iterator.hasNext()) {
				String key2 = (String) iterator.next();
				if (key2.equalsIgnoreCase(key))
					return key2;
			}
			if (defaults != null)
				return ((CaseInsensitiveProperties) defaults).getKey(key);
		}
		return newKey;
	}
}
