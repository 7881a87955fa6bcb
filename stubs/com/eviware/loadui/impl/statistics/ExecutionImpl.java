/* Stand-in for the load engine's recorded run: start and end time and the per-second samples of every statistic. */
package com.eviware.loadui.impl.statistics;

import com.eviware.loadui.api.statistics.store.Execution;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExecutionImpl implements Execution
{
	private final String label;
	private final long startTime;
	private volatile long endTime;
	private final Map<String, List<Sample>> series = new ConcurrentHashMap<>();

	public ExecutionImpl( long startTime )
	{
		this.startTime = startTime;
		this.label = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).format( new Date( startTime ) );
	}

	private static String key( String holderId, String variableName, String statisticName, String source )
	{
		return holderId + '\u0001' + variableName + '\u0001' + statisticName + '\u0001' + source;
	}

	public void record( String holderId, String variableName, String statisticName, String source, long second,
			double value )
	{
		List<Sample> samples = series.computeIfAbsent( key( holderId, variableName, statisticName, source ),
				k -> new ArrayList<>() );
		synchronized( samples )
		{
			samples.add( new Sample( second, value ) );
		}
	}

	public void finish( long time )
	{
		endTime = time;
	}

	@Override
	public List<Sample> getSamples( String holderId, String variableName, String statisticName, String source )
	{
		List<Sample> samples = series.get( key( holderId, variableName, statisticName, source ) );
		if( samples == null )
			return new ArrayList<>();
		synchronized( samples )
		{
			return new ArrayList<>( samples );
		}
	}

	@Override
	public String getLabel()
	{
		return label;
	}

	@Override
	public long getStartTime()
	{
		return startTime;
	}

	@Override
	public long getEndTime()
	{
		return endTime;
	}

	@Override
	public long getLength()
	{
		return ( endTime == 0 ? System.currentTimeMillis() : endTime ) - startTime;
	}

	@Override
	public boolean isRunning()
	{
		return endTime == 0;
	}

	@Override
	public String toString()
	{
		return label;
	}
}
