/* Stand-in for the load engine's data exporter: writes an execution's recorded samples as CSV. */
package com.eviware.loadui.api.export;

import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.util.statistics.StatisticItem;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface DataExporter
{
	/** One row per second: "time" then one column per item (empty where no sample). */
	void exportToCsv( Execution execution, List<StatisticItem> items, File file ) throws IOException;
}
