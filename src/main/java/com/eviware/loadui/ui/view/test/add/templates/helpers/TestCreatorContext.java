/*
 * Mutable holder shared with LoadUITestFromTemplateCreator. That class fills in the project, model
 * item and facade when it creates the test, and appends statistic labels. The getters hand these
 * back, with the labels joined into one string by HTML line breaks.
 */
package com.eviware.loadui.ui.view.test.add.templates.helpers;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.welvitro.load.facade.LoadTestFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * What a template wizard has made so far: the project, the created load test and its facade, and
 * the names of the statistics added.
 */
public class TestCreatorContext
{
	private static final String SEPARATOR = "<br/>";

	/**
	 * Fixed at construction; the other fields are set later.
	 */
	private final LoadUICreatorTemplate template;
	private WsdlProject project;
	private LoadTestModelItem loadTestModelItem;
	/**
	 * Null until the test is created; the creator treats a non-null facade as the test existing.
	 */
	private LoadTestFacade loadTestFacade;
	/**
	 * Kept in order of addition, with duplicates kept too.
	 */
	private final List<String> addedStatistics = new ArrayList<String>();
	private final List<String> addedMonitorStatistics = new ArrayList<String>();

	public TestCreatorContext( LoadUICreatorTemplate template )
	{
		this.template = template;
	}

	public LoadUICreatorTemplate getLoadUICreatorTemplate()
	{
		return template;
	}

	public WsdlProject getProject()
	{
		return project;
	}

	public void setProject( WsdlProject project )
	{
		this.project = project;
	}

	/**
	 * Null until the load test is created.
	 */
	public LoadTestModelItem getLoadTestModelItem()
	{
		return loadTestModelItem;
	}

	public void setLoadTestModelItem( LoadTestModelItem loadTestModelItem )
	{
		this.loadTestModelItem = loadTestModelItem;
	}

	public LoadTestFacade getLoadTestFacade()
	{
		return loadTestFacade;
	}

	public void setLoadTestFacade( LoadTestFacade loadTestFacade )
	{
		this.loadTestFacade = loadTestFacade;
	}

	public void addStatistic( String name )
	{
		addedStatistics.add( name );
	}

	public void addMonitorStatistic( String name )
	{
		addedMonitorStatistics.add( name );
	}

	/**
	 * The added statistic names joined by "&lt;br/&gt;", "" if none.
	 */
	public String getAddedStatistics()
	{
		return String.join( SEPARATOR, addedStatistics );
	}

	/**
	 * The same join for monitor statistic labels, giving "" if there are none.
	 */
	public String getAddedMonitorStatistics()
	{
		return String.join( SEPARATOR, addedMonitorStatistics );
	}
}
