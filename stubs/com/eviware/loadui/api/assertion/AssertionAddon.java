/* Stand-in for the load engine's assertion addon of a canvas: holds its assertions. */
package com.eviware.loadui.api.assertion;

import com.eviware.loadui.api.model.Addon;

import java.util.List;

public interface AssertionAddon extends Addon
{
	AssertionItem createAssertionFromWrapper( AssertionCreationWrapper wrapper, boolean active );

	/** A snapshot in creation order. */
	List<AssertionItem> getAssertions();

	void removeAssertion( AssertionItem assertion );
}
