/* Stand-in for the load engine's recorded run: its times and per-second statistic samples. */
package com.eviware.loadui.api.statistics.store;

import java.util.List;

public interface Execution
{
	/** Start time formatted yyyy-MM-dd HH:mm:ss. */
	String getLabel();

	long getStartTime();

	/** 0 while running. */
	long getEndTime();

	/** ms from start to end (or to now while running). */
	long getLength();

	boolean isRunning();

	/** The samples of one statistic, oldest first; empty when none were recorded. */
	List<Sample> getSamples( String holderId, String variableName, String statisticName, String source );

	final class Sample
	{
		/** Seconds since the start of the run. */
		public final long time;
		public final double value;

		public Sample( long time, double value )
		{
			this.time = time;
			this.value = value;
		}
	}
}
