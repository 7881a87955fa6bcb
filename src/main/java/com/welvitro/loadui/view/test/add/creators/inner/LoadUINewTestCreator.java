/*
 * Target choice for an existing test case: buildUI creates a project tree and wires its selection
 * through listenToTree, and the selection getters read from that tree, so they rely on buildUI
 * having run first. A selected node that is not a WsdlTestCase, such as a suite or the project,
 * counts as no selection. This choice makes no test case, so createTestCaseFromRequest always
 * returns null.
 */
package com.welvitro.loadui.view.test.add.creators.inner;

import com.eviware.loadui.ui.view.scenarioTarget.common.ProjectTree;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

import java.awt.Component;
import java.util.function.Supplier;

/**
 * Targets an existing test case of the project, picked in a ProjectTree.
 */
public class LoadUINewTestCreator extends LoadUITestTargetCreator
{
	private ProjectTree projectTree;

	public LoadUINewTestCreator( WsdlProject project, Supplier<String> testNameSupplier )
	{
		super( project, testNameSupplier );
	}

	@Override
	public Component buildUI()
	{
		projectTree = new ProjectTree( project );
		listenToTree( projectTree );
		return projectTree;
	}

	public WsdlTestCase getSelectedTestCase()
	{
		Object selected = getSelectedObject( projectTree );
		return selected instanceof WsdlTestCase ? ( WsdlTestCase )selected : null;
	}

	@Override
	public boolean hasSelection()
	{
		return getSelectedTestCase() != null;
	}

	@Override
	public WsdlTestCase createTestCaseFromRequest()
	{
		return null;
	}
}
