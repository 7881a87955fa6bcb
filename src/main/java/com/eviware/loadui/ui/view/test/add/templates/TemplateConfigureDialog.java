/*
 * Modal dialog over the main frame that hosts a template configuration view created by the
 * factory. The title starts at step 1 and follows the step number the view reports through
 * property changes. Escape hides the dialog, while the view's completion callback disposes it.
 */
package com.eviware.loadui.ui.view.test.add.templates;

import com.eviware.loadui.ui.utils.LoadUIViewFactory;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUICreatorTemplate;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.loadui.view.test.add.templates.TemplateConfigureView;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ScreenHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class TemplateConfigureDialog extends JDialog implements PropertyChangeListener {
    private static final MessageSupport messages = MessageSupport.getMessages( TemplateConfigureDialog.class );
    private static final int DIALOG_WIDTH = 760;
    private static final int DIALOG_HEIGHT = 600;

    public TemplateConfigureDialog(LoadUIViewFactory viewFactory, WsdlProject project, LoadUICreatorTemplate loadUICreatorTemplate) {
        super(UISupport.getMainFrame(), String.format(messages.get("TemplateConfigureDialogStep.Title"), 1), true);

        // Bound to the root pane for the whole focused window, so Escape works whichever child has
        // focus; it hides the dialog instead of disposing it.
        getRootPane().registerKeyboardAction( escapeActionListener(), KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );

        setResizable(true);
        setBackground(GlobalStyles.getDefaultPanelBackgroundColor());
        setSize(ScreenHelper.getScaledDimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        setLayout(GlobalStyles.growFillLayout());

        // The callback passed to the view disposes this dialog whenever the view runs it.
        TemplateConfigureView templateConfigureView = viewFactory.createTemplateConfigureView(project, loadUICreatorTemplate, new Runnable() {
            @Override
            public void run() {
                dispose();
            }
        });
        setContentPane(templateConfigureView);
        templateConfigureView.addPropertyChangeListener(this);
    }

    public ActionListener escapeActionListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed( ActionEvent e ) {
                TemplateConfigureDialog.this.setVisible( false );
            }
        };
    }

    @Override
    public void propertyChange( PropertyChangeEvent evt ) {
        // The dialog gets every property change from the view; only a step change rewrites the
        // title, e.g. a new value of 2 gives the step-2 title.
        if (evt.getPropertyName().equals(TemplateConfigureView.CHANGE_STEP)) {
            setTitle(String.format(messages.get("TemplateConfigureDialogStep.Title"), evt.getNewValue()));
        }
    }
}
