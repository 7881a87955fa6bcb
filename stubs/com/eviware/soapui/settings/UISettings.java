/* Stand-in for the host workbench's UI setting keys. */
package com.eviware.soapui.settings;

public class UISettings
{
	public static final String DONTSHOW_DATASOURCE = "UISettings@dontshow-datasource";
	public static final String CONFIGURE_DATASOURCE_VALUE = "UISettings@configure-datasource-value";
}
