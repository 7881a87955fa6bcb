/* Stand-in for the host workbench's API discovery recorder: collects the URLs called while recording. */
package com.eviware.soapui.impl.rest.discovery;

import java.util.ArrayList;
import java.util.List;

public class ModelBuilder
{
	private volatile boolean recording;
	private final List<String> recordedUrls = new ArrayList<>();

	public void setRecording( boolean recording )
	{
		this.recording = recording;
	}

	public boolean isRecording()
	{
		return recording;
	}

	public synchronized void record( String url )
	{
		if( recording )
			recordedUrls.add( url );
	}

	public synchronized List<String> getRecordedUrls()
	{
		return new ArrayList<>( recordedUrls );
	}
}
