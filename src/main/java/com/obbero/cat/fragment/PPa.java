package com.obbero.cat.fragment;

/**
 * A category or brand of the side menu's category_brands list.
 */
public class PPa {
	/**
	 * Both fields stay null until their setters are called; nothing here checks them.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
