/* Stand-in for the load engine's data exporter: writes chosen statistics of an execution as CSV, one row per second. */
package com.eviware.loadui.impl.statistics;

import com.eviware.loadui.api.export.DataExporter;
import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.util.statistics.StatisticItem;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataExporterImpl implements DataExporter
{
	@Override
	public void exportToCsv( Execution execution, List<StatisticItem> items, File file ) throws IOException
	{
		Map<Long, String[]> rows = new TreeMap<>();
		List<String> header = new ArrayList<>();
		header.add( "time" );
		for( int i = 0; i < items.size(); i++ )
		{
			StatisticItem item = items.get( i );
			header.add( quote( item.toString() ) );
			for( Execution.Sample sample : execution.getSamples( item.getStatisticHolder().getId(),
					item.getVariableName(), item.getStatisticName(), item.getSourceName() ) )
				rows.computeIfAbsent( sample.time, t -> new String[items.size()] )[i] = String.valueOf( sample.value );
		}
		try( PrintWriter out = new PrintWriter( file, StandardCharsets.UTF_8.name() ) )
		{
			out.println( String.join( ",", header ) );
			for( Map.Entry<Long, String[]> row : rows.entrySet() )
			{
				StringBuilder line = new StringBuilder( String.valueOf( row.getKey() ) );
				for( String value : row.getValue() )
					line.append( ',' ).append( value == null ? "" : value );
				out.println( line );
			}
		}
	}

	private static String quote( String text )
	{
		return '"' + text.replace( "\"", "\"\"" ) + '"';
	}
}
