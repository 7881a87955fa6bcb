/*
 * Holds a scenario's schedule settings as separate volatile fields and converts the start and the
 * length to milliseconds through the chosen unit.
 */
package com.welvitro.load.facade;

/**
 * The schedule of one scenario. In default mode the scenario starts with the test and runs for the
 * test's duration; otherwise it starts after {@link #getStartAt()} and runs for
 * {@link #getDuration()} (both in {@link #getTimeUnit()}), once or repeatedly.
 */
public class ScenarioScheduler
{
	public enum SchedulerTimeUnit
	{
		SECONDS( 1000L ), MINUTES( 60000L ), HOURS( 3600000L );

		private final long millis;

		SchedulerTimeUnit( long millis )
		{
			this.millis = millis;
		}

		/**
		 * Multiplies without an overflow check; for example, MINUTES.toMillis(5) is 5 × 60000 =
		 * 300000.
		 */
		public long toMillis( long value )
		{
			return value * millis;
		}
	}

	/**
	 * Each field is read and written on its own, so a reader may see one new setting next to an
	 * old one.
	 */
	private volatile boolean singleRun = true;
	private volatile boolean defaultMode = true;
	private volatile long startAt;
	private volatile long duration;
	private volatile SchedulerTimeUnit timeUnit = SchedulerTimeUnit.SECONDS;

	public boolean isSingleRun()
	{
		return singleRun;
	}

	public void setSingleRun( boolean singleRun )
	{
		this.singleRun = singleRun;
	}

	public boolean isDefaultMode()
	{
		return defaultMode;
	}

	public void setDefaultMode( boolean defaultMode )
	{
		this.defaultMode = defaultMode;
	}

	public long getStartAt()
	{
		return startAt;
	}

	public void setStartAt( long startAt )
	{
		this.startAt = startAt;
	}

	public long getDuration()
	{
		return duration;
	}

	public void setDuration( long duration )
	{
		this.duration = duration;
	}

	public SchedulerTimeUnit getTimeUnit()
	{
		return timeUnit;
	}

	public void setTimeUnit( SchedulerTimeUnit timeUnit )
	{
		this.timeUnit = timeUnit;
	}

	/** True when the schedule sets its own run length. */
	public boolean definesDuration()
	{
		// A custom schedule with a duration of 0 or less counts as setting no length, the same as
		// default mode.
		return !defaultMode && duration > 0;
	}

	public long getDurationMillis()
	{
		return timeUnit.toMillis( duration );
	}

	/**
	 * For example, a startAt of 90 in SECONDS is 90000 ms, and in MINUTES it is 5400000 ms.
	 */
	public long getStartAtMillis()
	{
		return timeUnit.toMillis( startAt );
	}
}
