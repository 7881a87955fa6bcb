/* Stand-in for the load engine's component types: name and category of each kind of component. */
package com.eviware.loadui.util;

public enum LoadUIComponents
{
	READYAPI_TESTCASE_RUNNER( "Test Case Runner", LoadUIComponents.RUNNERS, false ),
	SOAPUI_RUNNER( "Workbench Runner", LoadUIComponents.RUNNERS, false ),
	LOOP( "Loop", LoadUIComponents.FLOW, false ),
	FIXED_VU_GENERATOR( "Fixed Load", LoadUIComponents.GENERATORS, false ),
	RAMP_SEQUENCE_VU_GENERATOR( "Ramp Sequence Load", LoadUIComponents.GENERATORS, false ),
	CUSTOM_VU_GENERATOR( "Custom Load", LoadUIComponents.GENERATORS, false ),
	FIXED_RATE_GENERATOR( "Fixed Rate", LoadUIComponents.GENERATORS, true ),
	RAMP_SEQUENCE_RATE_GENERATOR( "Ramp Sequence Rate", LoadUIComponents.GENERATORS, true ),
	CUSTOM_RATE_GENERATOR( "Custom Rate", LoadUIComponents.GENERATORS, true );

	public static final String GENERATORS = "Generators";
	public static final String FLOW = "Flow";
	public static final String RUNNERS = "Runners";

	/** Generator property read by the run: virtual users (VU generators) or arrivals per second (rate generators). */
	public static final String LOAD_PROPERTY = "load";
	/**
	 * Optional generator property (String) that wins over "load": points "second:load,second:load,..."
	 * joined by straight lines, the last load held after the last point.
	 */
	public static final String CURVE_PROPERTY = "curve";

	private final String name;
	private final String category;
	private final boolean rateBased;

	LoadUIComponents( String name, String category, boolean rateBased )
	{
		this.name = name;
		this.category = category;
		this.rateBased = rateBased;
	}

	/** The ComponentItem.getType() of built components. */
	public String getName()
	{
		return name;
	}

	public String getCategory()
	{
		return category;
	}

	/** True for generators that start arrivals per second rather than keep virtual users running. */
	public boolean isRateBased()
	{
		return rateBased;
	}

	/** Null when no type has that name. */
	public static LoadUIComponents fromName( String name )
	{
		for( LoadUIComponents type : values() )
			if( type.name.equals( name ) )
				return type;
		return null;
	}
}
