/* Stand-in for the host workbench's settings: named values kept while the program runs. */
package com.eviware.soapui.model.settings;

public interface Settings
{
	/** False when unset. */
	boolean getBoolean( String key );

	void setBoolean( String key, boolean value );

	String getString( String key, String defaultValue );

	void setString( String key, String value );
}
