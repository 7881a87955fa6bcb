/* Stand-in for the load engine's assertion addon: the assertions of one canvas, in memory. */
package com.eviware.loadui.impl.model;

import com.eviware.loadui.api.assertion.AssertionAddon;
import com.eviware.loadui.api.assertion.AssertionCreationWrapper;
import com.eviware.loadui.api.assertion.AssertionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssertionAddonImpl implements AssertionAddon
{
	private final List<AssertionItem> assertions = new CopyOnWriteArrayList<>();

	@Override
	public AssertionItem createAssertionFromWrapper( AssertionCreationWrapper wrapper, boolean active )
	{
		AssertionItem assertion = new AssertionItem( wrapper, active );
		assertions.add( assertion );
		return assertion;
	}

	@Override
	public List<AssertionItem> getAssertions()
	{
		return new ArrayList<>( assertions );
	}

	@Override
	public void removeAssertion( AssertionItem assertion )
	{
		assertions.remove( assertion );
	}
}
