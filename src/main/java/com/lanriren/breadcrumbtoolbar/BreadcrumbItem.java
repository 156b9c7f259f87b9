/*
 * A serializable holder for one breadcrumb's text, which it exposes only through a getter.
 */
package com.lanriren.breadcrumbtoolbar;

import java.io.Serializable;

public class BreadcrumbItem implements Serializable{

	private static final long serialVersionUID = 1090124668787722373L;

	private String text;
	
	public String getText() {
		return text;
	}
}
