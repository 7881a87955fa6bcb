/*
 * Shows a two-choice dialog after a load test is configured: one box selector starts the test and
 * the other leads to adding an agent. The constructor keeps the load test facade, event bus and
 * agent discovery so the selection listener can use them. buildContent creates both selectors in
 * one group and registers ButtonPressedListener on it. The listener runs the test directly, or
 * checks the license before handing the same three collaborators to AddAnyAgentDialog.
 */
package com.eviware.loadui.ui.view.test;

import com.eviware.loadui.api.discovery.AgentDiscovery;
import com.eviware.loadui.ui.view.agent.AddAnyAgentDialog;
import com.eviware.loadui.util.BeanInjector;
import com.eviware.soapui.support.MessageSupport;
import com.google.inject.name.Names;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.wowwizard.loadtest.ConfirmationAddAgentEvent;
import com.welvitro.analytics.impl.events.wowwizard.loadtest.ConfirmationRunEvent;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.view.utils.RequestLoadUILicenseDialog;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.ui.BoxSelector;
import com.welvitro.ready.ui.BoxSelectorGroup;
import com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.ScreenHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Prompts a user to choose to run the test or add an agent.
 */
public class RunLoadTestOrAddAgentDialog extends ReadyApiBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages( RunLoadTestOrAddAgentDialog.class );
    private static final Dimension PREFERRED_SIZE = ScreenHelper.getScaledDimension( 600, 365 );


    /**
     * Kept only to pass on later: the facade starts the test, and all three go to
     * AddAnyAgentDialog.
     */
    private LoadTestFacade loadTestFacade;
    private ReadyApiEventBus eventBus;
    private AgentDiscovery agentDiscovery;

    /**
     * Assigned in buildContent and read by the listener to tell which choice was made; the
     * listener is only registered there, so both are set before it can fire.
     */
    private BoxSelector<String> runTestButton;
    private BoxSelector<String> addAgentButton;

    public RunLoadTestOrAddAgentDialog( final LoadTestFacade loadTestFacade, final ReadyApiEventBus eventBus,
                                        final AgentDiscovery agentDiscovery ) {
        super( messages.get( "RunTestOrAddAgentDialog.DialogTitle" ), PREFERRED_SIZE );
        this.loadTestFacade = loadTestFacade;
        this.eventBus = eventBus;
        this.agentDiscovery = agentDiscovery;
    }

    @Override
    public JComponent buildContent() {

        // Single centered column: title, question and action panel each take their own row, with
        // 8, 8 and 16 pixel gaps between them.
        final JPanel rootPanel = new JPanel( new MigLayout( "wrap 1,fillx", "8[center]0", "8[]8[]16[]push[]0" ) );

        JLabel titleLabel = new JLabel( messages.get( "RunTestOrAddAgentDialog.Caption", 0 ) );
        titleLabel.setFont( GlobalStyles.bigTitleFont() );
        titleLabel.setForeground( Color.decode( "#1270AA" ) );
        rootPanel.add( titleLabel );

        JLabel questionLabel = new JLabel();
        questionLabel.setText( messages.get( "RunTestOrAddAgentDialog.Question" ) );
        questionLabel.setForeground( Color.decode( "#686868" ) );
        questionLabel.setFont( GlobalStyles.subTitleFont() );
        questionLabel.setHorizontalAlignment( JLabel.CENTER );
        rootPanel.add( questionLabel );


        JPanel actionPanel = new JPanel( new MigLayout( "wrap 2", "0[center]8[center]0", "0[grow,fill]0" ) );

        //Create action buttons
        runTestButton = new BoxSelector<String>( messages.get( "RunTestOrAddAgentDialog.RunLoadTestTitle" ),
                messages.get( "RunTestOrAddAgentDialog.RunLoadTestDescription" ),
                messages.get( "RunTestOrAddAgentDialog.RunLoadTestButtonText" ) );

        // Unlike the run selector, this one also receives a flag, the license manager service and
        // this dialog.
        addAgentButton = new BoxSelector<String>( messages.get( "RunTestOrAddAgentDialog.AddAgentTitle" ),
                messages.get( "RunTestOrAddAgentDialog.AddAgentDescription" ),
                messages.get( "RunTestOrAddAgentDialog.AddAgentButtonText" ),
                true,
                BeanInjector.getBean( LicenseManagerService.class, Names.named( "loadUI" ) ),
                this );

        // The group holds the selection state; any change of its selected value notifies
        // ButtonPressedListener.
        BoxSelectorGroup<String> actionSelectorGroup = new BoxSelectorGroup<String>( Arrays.asList( runTestButton, addAgentButton ) );
        actionSelectorGroup.addSelectedValueChangeListener( new ButtonPressedListener() );
        // The group is the action panel's only child, so the panel just gives it a fixed
        // inset-free slot.
        actionPanel.add( actionSelectorGroup );

        //Add the action panel to the root panel
        rootPanel.add( actionPanel );

        return rootPanel;
    }

    @Override
    public void show() {
        super.show();
    }

    private class ButtonPressedListener implements PropertyChangeListener {
        @Override
        public void propertyChange( PropertyChangeEvent evt ) {
            // If neither selector reports selected, the event does nothing and the dialog stays
            // open.
            if(runTestButton.isSelected()) {
                // The test is started before the dialog is disposed; the analytics event is sent
                // last.
                loadTestFacade.startTest();
                dispose();
                Analytics.getAnalyticsManager().trackEvent(
                        new ConfirmationRunEvent() );
            }
            else if (addAgentButton.isSelected() ) {
                // The license state is read when the selector fires, not when the dialog was
                // built.
                LicenseManagerService licenseManagerService = BeanInjector.getBean( LicenseManagerService.class, Names.named( "loadUI" ) );

                // Without a valid license only the license request dialog opens; this dialog is
                // not disposed, so the user can still pick the run option.
                if(!licenseManagerService.isLicenseValid()) {
                    RequestLoadUILicenseDialog requestLoadUILicenseDialog = new RequestLoadUILicenseDialog();
                    requestLoadUILicenseDialog.show();
                } else {
                    dispose();
                    Analytics.getAnalyticsManager().trackEvent(
                            new ConfirmationAddAgentEvent() );

                    // The new dialog gets the same facade, event bus and agent discovery this
                    // dialog was built with.
                    AddAnyAgentDialog agentDialog = new AddAnyAgentDialog( loadTestFacade, eventBus, agentDiscovery );
                    agentDialog.show();
                }

            }
        }
    }
}
