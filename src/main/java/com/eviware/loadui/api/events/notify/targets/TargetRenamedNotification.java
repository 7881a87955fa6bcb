/*
 * Immutable message linking a target component id to the new name of its test case. It carries no
 * project or scenario, so a handler has to find the target by this id alone.
 */
package com.eviware.loadui.api.events.notify.targets;

/**
 * The test case behind a target was renamed.
 */
public final class TargetRenamedNotification
{
	private final String targetComponentId;
	private final String newName;

	public TargetRenamedNotification( String targetComponentId, String newName )
	{
		this.targetComponentId = targetComponentId;
		this.newName = newName;
	}

	public String getTargetComponentId()
	{
		return targetComponentId;
	}

	public String getNewName()
	{
		return newName;
	}
}
