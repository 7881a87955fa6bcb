/*
 * Toolbar form of the new load test action. It exposes its target only when that target is an open
 * project, and otherwise reports no target.
 */
package com.eviware.loadui.ui.actions.project;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.welvitro.loadui.view.test.add.NewLoadUITestDialog;
import com.welvitro.ready.ui.actions.toolbar.AbstractToolBarAction;

import javax.swing.JDialog;

@ActionConfiguration( targetType = WsdlProjectPro.class )
public class NewLoadUITestToolbarAction extends AbstractToolBarAction<WsdlProjectPro> {
	private final static MessageSupport messages = MessageSupport.getMessages(NewLoadUITestToolbarAction.class);
	@Inject
	private LoadUIViewFactory viewFactory;

	public NewLoadUITestToolbarAction() {
		// Reuses the message keys of the plain new load test action, looked up through this
		// class's own messages.
		super(messages.get("NewLoadUITestAction.Name"), messages.get("NewLoadUITestAction.Description"), WsdlProjectPro.class);
	}

	@Override
	public void perform(WsdlProjectPro target, Object param) {
		JDialog dialog = new NewLoadUITestDialog(viewFactory, target);
		UISupport.showDialog(dialog);
	}
	
	@Override
	public WsdlProjectPro getTargetModelItem() {
		// An item that is missing or closed comes back as null, so the toolbar sees no target
		// rather than a closed project.
		return shouldBeEnabledFor(super.getTargetModelItem()) ? super.getTargetModelItem() : null;
	}

	@Override
	public boolean shouldBeEnabledFor(WsdlProjectPro modelItem) {
		// Null and closed projects both give false.
		if (modelItem != null && modelItem.isOpen()) {
			return true;
		} else {
			return false;
		}
	}

}
