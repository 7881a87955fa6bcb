/* Stand-in helper of the platform's dialogs: the owner window of a new dialog. */
package com.welvitro.ready.ui;

import java.awt.KeyboardFocusManager;
import java.awt.Window;

import com.eviware.soapui.support.UISupport;

public final class DialogSupport
{
	private DialogSupport()
	{
	}

	/** The main frame if there is one, else the active window (may be null). */
	public static Window owner()
	{
		Window main = UISupport.getMainFrame();
		return main != null ? main : KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
	}
}
