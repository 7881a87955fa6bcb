/* Stand-in for the load engine's report filler: the execution summary and chart-group statistics into the load test's report. */
package com.eviware.loadui.impl.reporting;

import com.eviware.loadui.api.reporting.LoadUIReportFiller;
import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.util.statistics.StatisticUtils;
import com.eviware.loadui.util.statistics.StatisticsReportUtils;
import com.eviware.soapui.loadui.LoadUITestPro;
import com.eviware.soapui.reporting.Report;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.ready.license.api.LicenseManagerService;

import java.util.Date;
import java.util.List;

public class LoadUIReportFillerImpl implements LoadUIReportFiller
{
	private final LicenseManagerService licenseManagerService;
	private final LoadTestFacade facade;
	private final Execution execution;

	public LoadUIReportFillerImpl( LicenseManagerService licenseManagerService, LoadTestFacade facade,
			Execution execution )
	{
		this.licenseManagerService = licenseManagerService;
		this.facade = facade;
		this.execution = execution;
	}

	/** Refuses without a valid licence; otherwise replaces the report's content. */
	@Override
	public void fillTestReport( LoadTestFacade loadTestFacade, Execution run,
			List<StatisticsReportUtils.StatisticsProvider> providers ) throws Exception
	{
		loadTestFacade = loadTestFacade != null ? loadTestFacade : facade;
		run = run != null ? run : execution;
		if( licenseManagerService == null || !licenseManagerService.isLicenseValid() )
			throw new IllegalStateException( "A valid licence is needed for load test reports" );
		Report report = ( ( LoadUITestPro )loadTestFacade.getLoadTestModelItem() ).getTestReport();
		String projectId = loadTestFacade.getProjectId();
		report.clear();
		report.setTitle( loadTestFacade.getTitle() );
		report.addSection( "Execution " + run.getLabel() );
		report.addLine( "Start: " + new Date( run.getStartTime() ) );
		report.addLine( "Length: " + run.getLength() / 1000 + " s" );
		report.addLine( "Max running VUs: " + max( run, projectId, StatisticUtils.RUNNING_VU, StatisticUtils.TOTAL ) );
		report.addLine( "Test case runs: " + last( run, projectId, StatisticUtils.TEST_CASE_RUNS ) );
		report.addLine( "Failures: " + last( run, projectId, StatisticUtils.FAILURES ) );
		String group = null;
		for( StatisticsReportUtils.StatisticsProvider provider : providers )
		{
			if( !provider.getGroupLabel().equals( group ) )
				report.addSection( group = provider.getGroupLabel() );
			report.addLine( String.format( "%s: min %.1f, avg %.1f, max %.1f, last %.1f", provider.getItem(),
					provider.getMin(), provider.getAverage(), provider.getMax(), provider.getLast() ) );
		}
	}

	private static long last( Execution run, String projectId, String variable )
	{
		List<Execution.Sample> samples = run.getSamples( projectId, variable, StatisticUtils.TOTAL,
				StatisticUtils.MAIN_SOURCE );
		return samples.isEmpty() ? 0 : Math.round( samples.get( samples.size() - 1 ).value );
	}

	private static long max( Execution run, String projectId, String variable, String statistic )
	{
		return Math.round( run.getSamples( projectId, variable, statistic, StatisticUtils.MAIN_SOURCE ).stream()
				.mapToDouble( s -> s.value ).max().orElse( 0 ) );
	}
}
