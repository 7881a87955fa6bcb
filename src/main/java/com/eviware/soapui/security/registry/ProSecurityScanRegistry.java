/*
 * Lazily creates the shared registry as this pro subclass and makes it hand out pro configuration
 * dialog builders.
 */
package com.eviware.soapui.security.registry;

import com.eviware.soapui.security.ui.ProSecurityConfigurationDialogBuilder;
import com.eviware.soapui.security.ui.SecurityConfigurationDialogBuilder;

public class ProSecurityScanRegistry extends SecurityScanRegistry
{

	/**
	 * Synchronized so concurrent first calls create only one instance. If the shared field is
	 * already set, that object is returned unchanged.
	 */
	public static synchronized SecurityScanRegistry getInstance()
	{
		if( instance == null )
		{
			instance = new ProSecurityScanRegistry();
		}

		return instance;

	}

	/**
	 * Returns a new builder on every call.
	 */
	public SecurityConfigurationDialogBuilder getUIBuilder()
	{
		return new ProSecurityConfigurationDialogBuilder();
	}
}
