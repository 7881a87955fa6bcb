/* Stand-in for the platform's quick-start option: a caption and its description. */
package com.welvitro.ready.ui;

public class QuickStartOption
{
	private final String caption;
	private final String description;

	public QuickStartOption( String caption, String description )
	{
		this.caption = caption;
		this.description = description;
	}

	public String getCaption()
	{
		return caption;
	}

	public String getDescription()
	{
		return description;
	}
}
