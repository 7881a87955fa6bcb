/* Stand-in for the load engine's report filler: writes an execution's summary into the load test's report. */
package com.eviware.loadui.api.reporting;

import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.util.statistics.StatisticsReportUtils;
import com.welvitro.load.facade.LoadTestFacade;

import java.util.List;

public interface LoadUIReportFiller
{
	void fillTestReport( LoadTestFacade facade, Execution execution,
			List<StatisticsReportUtils.StatisticsProvider> providers ) throws Exception;
}
