package com.quarorex.superlight.util;

/**
 * One entry of the vendor's applications.xml: an app's name and whether it may run.
 */
public class Application {
	private Integer id;
	private String name;
	private String status;

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
