/* Stand-in for the host workbench's load test configuration: holds the id of the load test's engine project. */
package com.eviware.soapui.config;

public class LoadUITestConfig
{
	/** The engine project reference of a load test. */
	public static class LoaduiProject
	{
		private String id;

		public String getId()
		{
			return id;
		}

		public void setId( String id )
		{
			this.id = id;
		}
	}

	private final LoaduiProject loaduiProject = new LoaduiProject();

	public LoadUITestConfig( String engineProjectId )
	{
		loaduiProject.setId( engineProjectId );
	}

	public LoaduiProject getLoaduiProject()
	{
		return loaduiProject;
	}
}
