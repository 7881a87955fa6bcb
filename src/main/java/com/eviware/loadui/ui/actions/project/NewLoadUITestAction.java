/*
 * Opens the new load test dialog for a project, and is enabled only when that project is open.
 */
package com.eviware.loadui.ui.actions.project;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.google.inject.Inject;
import com.welvitro.loadui.view.test.add.NewLoadUITestDialog;

import javax.swing.JDialog;

@ActionConfiguration( targetType = WsdlProjectPro.class )
public class NewLoadUITestAction extends AbstractSoapUIAction<WsdlProjectPro> {
	private final static MessageSupport messages = MessageSupport.getMessages(NewLoadUITestAction.class);
	/**
	 * Set by field injection; perform relies on it being set before the dialog is built.
	 */
	@Inject
	private LoadUIViewFactory viewFactory;

	public NewLoadUITestAction() {
		super(messages.get("NewLoadUITestAction.Name"), messages.get("NewLoadUITestAction.Description"));
	}

	@Override
	public void perform(WsdlProjectPro target, Object param) {
		JDialog dialog = new NewLoadUITestDialog(viewFactory, target);
		UISupport.showDialog(dialog);
	}
	
	@Override
	public boolean shouldBeEnabledFor(WsdlProjectPro modelItem) {
		// For a non-null project the open state decides. A null item falls through to the base
		// rule.
		if (modelItem != null && modelItem instanceof WsdlProjectPro) {
			return modelItem.isOpen();
		} else {
			return super.shouldBeEnabledFor(modelItem);
		}
	}

}
