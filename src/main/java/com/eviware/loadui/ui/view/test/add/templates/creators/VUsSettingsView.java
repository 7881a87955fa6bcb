/*
 * Builds one step of a test-from-template wizard: a Swing panel where the user enters a
 * virtual-user count, prefilled from the template. The panel comes in two layouts, getPanel and
 * getNewStylePanel, and each one replaces the shared vuEdit and contentPanel fields. getRate and
 * configure read vuEdit, so one of the two builders must run before them, and they read the field
 * from the latest build. configure parses the field and hands the number to the creator's
 * configureRate. storeState and loadState do nothing, so these hooks keep no entered value.
 */
package com.eviware.loadui.ui.view.test.add.templates.creators;

import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUICreatorTemplate;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUITestFromTemplateCreator;
import com.eviware.loadui.ui.view.test.add.templates.helpers.TestCreatorContext;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;
import com.welvitro.load.facade.impl.profiles.RampSequenceRateProfileType;
import com.welvitro.load.facade.impl.profiles.RampSequenceVUProfileType;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class VUsSettingsView extends TemplateConfigureCreatorView {

    private static final MessageSupport messageSupport = MessageSupport.getMessages( VUsSettingsView.class );
    /**
     * Minimum width of the VU field in pixels; the height comes from the field's own preferred
     * height.
     */
    private static final int VU_EDIT_MIN_WIDTH = 100;

    private final LoadUICreatorTemplate loadUICreatorTemplate;
    private final Runnable onClose;
    private JTextField vuEdit;
    private JPanel contentPanel;

    public VUsSettingsView( LoadUITestFromTemplateCreator testFromTemplateCreator,
            final LoadUICreatorTemplate loadUICreatorTemplate, Runnable onClose)
    {
        super( testFromTemplateCreator);
        this.loadUICreatorTemplate = loadUICreatorTemplate;
        this.onClose = onClose;
        this.armed = true;
    }

    public long getRate()
    {
        // Parses the field text without surrounding spaces, as the validator reads it. Empty or
        // non-numeric text throws NumberFormatException. The field exists only after getPanel or
        // getNewStylePanel has run.
        return Long.valueOf( vuEdit.getText().trim() );
    }

    private JPanel createRowPanel()
    {
        // Three-column row (label, field, unit text) that wraps after the third component, with
        // gaps of 10, 20 and 8 pixels and no trailing gap.
        return new JPanel( new MigLayout("wrap 3", "10[]20[]8[]0", "0[]0"));
    }

    @Override
    public JPanel getPanel()
    {
        // Four rows for the title, the VU row, the hint row and the help link; "push" before the
        // last row keeps the help link at the bottom when the panel is taller than its content.
        contentPanel = new JPanel( new MigLayout("wrap", "8[grow, fill]8", "8[]8[]8[]push[]8") );
        contentPanel.setBorder( BorderFactory.createEmptyBorder() );

        JLabel menuLabel = new JLabel( messageSupport.get( "DefineNormalCreatorView.Label.ConfigureLoad" ) );
        menuLabel.setFont( GlobalStyles.titleFont() );
        contentPanel.add( menuLabel );

        JPanel panel = createRowPanel();
        // Ramp sequence VU and rate profiles get the peak label; any other profile type, including
        // a null one since instanceof is false for null, gets the plain VU label.
        if( loadUICreatorTemplate.getLoadProfileType() instanceof RampSequenceVUProfileType ||
                loadUICreatorTemplate.getLoadProfileType() instanceof RampSequenceRateProfileType ){
            panel.add( new JLabel( messageSupport.get( "DefineNormalCreatorView.PeakVU.label" ) ) );
        }else {
            panel.add( new JLabel( messageSupport.get( "DefineNormalCreatorView.VU.label" ) ) );
        }
        vuEdit = new JTextField();
        // Only the width is forced, so MigLayout will not shrink the field below 100 pixels while
        // the height stays at its natural value.
        vuEdit.setMinimumSize( new Dimension( VU_EDIT_MIN_WIDTH, ( int )vuEdit.getPreferredSize().getHeight() ) );
        panel.add( vuEdit );

        panel.add( new JLabel( messageSupport.get( "DefineNormalCreatorView.VU.Simultaneous" ) ) );
        contentPanel.add( panel );

        panel = createRowPanel();
        JLabel hintLabel = new JLabel(
                String.format( messageSupport.get( "DefineNormalCreatorView.VU.Hint" ), loadUICreatorTemplate.getVus() ) );
        hintLabel.setFont(GlobalStyles.subtextFont());
        hintLabel.setForeground( Color.GRAY );
        // An empty label fills the first column so that the hint sits in the second column, under
        // the text field.
        panel.add( new JLabel() );
        panel.add( hintLabel );
        contentPanel.add( panel );

        JPanel helpPanel = new JPanel( new MigLayout("wrap", "0[grow, fill]0", "0[grow, fill]0") );
        helpPanel.add(UISupport.createLabelLink( "/loadui/configure/load-type.html",
                messageSupport.get( "DefineNormalCreatorView.help.label" ) ) );
        contentPanel.add( helpPanel );

        // Prefill runs before the validator is registered, so the template's value is already in
        // the field when validation is attached.
        setValuesByTemplate();

        registerValidatePositiveLongEdit( vuEdit );

        return contentPanel;
    }

    public JPanel getNewStylePanel() {
        // New-style layout: no side insets, a 34-pixel top gap, and the hint row placed right
        // under the VU row with no gap.
        contentPanel = new JPanel( new MigLayout("wrap", "0[grow, fill]0", "34[]8[]0[]push[]8") );
        contentPanel.setBorder( BorderFactory.createEmptyBorder() );

        JLabel configureLoadLabel = createNewStyleLabel( messageSupport.get( "DefineNormalCreatorView.Label.ConfigureLoad.NewStyle" ) );
        contentPanel.add( configureLoadLabel );

        JPanel panel = createRowPanel();
        if( loadUICreatorTemplate.getLoadProfileType() instanceof RampSequenceVUProfileType ||
                loadUICreatorTemplate.getLoadProfileType() instanceof RampSequenceRateProfileType ){
            panel.add( createNewStyleLabel( messageSupport.get( "DefineNormalCreatorView.PeakVU.label" ) ));
        }else {
            panel.add( createNewStyleLabel( messageSupport.get( "DefineNormalCreatorView.VU.label" ) ));
        }
        vuEdit = new JTextField();
        vuEdit.setMinimumSize( new Dimension( VU_EDIT_MIN_WIDTH, ( int )vuEdit.getPreferredSize().getHeight() ) );
        panel.add( vuEdit );

        panel.add( createNewStyleLabel( messageSupport.get( "DefineNormalCreatorView.VU.Simultaneous" ) ));
        contentPanel.add( panel );

        // The hint is offset by a fixed 54-pixel left gap, not by an empty first cell as in
        // getPanel.
        panel = new JPanel( new MigLayout("wrap", "54[]0", "0[]0") );
        JLabel hintLabel = new JLabel(
                String.format( messageSupport.get( "DefineNormalCreatorView.VU.Hint" ), loadUICreatorTemplate.getVus() ) );
        hintLabel.setFont(GlobalStyles.subtextFont());
        hintLabel.setForeground( Color.GRAY );
        panel.add( hintLabel );
        contentPanel.add( panel );

        setValuesByTemplate();

        registerValidatePositiveLongEdit( vuEdit );

        return contentPanel;
    }

    private void setValuesByTemplate() {

        // Writes the template's count as plain digits; for example, a template with 10 VUs gives
        // "10".
        vuEdit.setText( Long.toString(loadUICreatorTemplate.getVus()) );
    }

    /**
     * Shared label styling for the new-style panel: the default font and gray text.
     */
    private JLabel createNewStyleLabel( String text ){
        JLabel label = new JLabel( text );

        label.setFont( ReadyApiStyles.Fonts.DEFAULT );
        label.setForeground( ReadyApiStyles.Colors.GRAY );

        return label;
    }

    public String getLabel() {
        return messageSupport.get( "DefineNormalCreatorView.Menu.ItemName" );
    }

    @Override
    public boolean configure( TestCreatorContext context)
    {
        // The context is not used. A field that does not parse makes getRate throw
        // NumberFormatException before configureRate is called; otherwise configure returns
        // whatever configureRate returns.
        return getTestFromTemplateCreator().configureRate( getRate() );
    }

    @Override
    public void storeState()
    {
    }

    @Override
    public void loadState()
    {
    }
}
