package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.SoapUI;
import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepFactory;
import com.eviware.soapui.impl.wsdl.teststeps.registry.WsdlTestStepRegistry;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.LoopTestStep;
import com.eviware.soapui.settings.UISettings;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.editor.views.xml.form2.model.FormEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.model.SequenceEditorParticle;
import com.eviware.soapui.support.editor.views.xml.form2.rest.RestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.wsdl.WsdlRequestFormEditorModel;
import com.eviware.soapui.support.editor.views.xml.form2.xml.ContainerXmlEditorParticle;
import com.eviware.x.dialogs.XDialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * Class that is responsible for decision whether it makes sense to ask user for
 * autoconfigure data source and make data driven testCase. Also if user decides
 * that, its role is to configure DataSourceTestStep along with DataSourceLoop
 */

public class WsdlDataSourceTestStepAutopopulation
{

	/**
	 * Class that contains result of method @see needAutopopulation Contains
	 * flag that holds information if autopopulation (various configuration
	 * within produced DataSource Test Step) should be done and user specified
	 * request name and parameters.
	 * 
	 */
	public static class NeedAutopopulationResult
	{
		public boolean needAutopopulation;
		public String requestName;
		public String[] requestParameters;

		/**
		 * requestName and requestParameters are only meaningful when needAutopopulation is true;
		 * populate reads them only then.
		 */
		public NeedAutopopulationResult()
		{
			needAutopopulation = false;
			requestName = "";
			requestParameters = null;
		}
	}

	/**
	 * Shows SelectParameters dialog to user which asks for target request and
	 * parameter selection
	 * 
	 * @param dataSourceStep
	 * @return NeedAutopopulationResult object which contains target request and
	 *         parameters and information that they should be set(user click Ok
	 *         on dialog), but only if its necessary to do that (see above).
	 * 
	 */
	public static NeedAutopopulationResult needAutopopulation( WsdlDataSourceTestStep dataSourceStep )
	{
		NeedAutopopulationResult result = new NeedAutopopulationResult();

		// The data source step is already part of the test case, so it is skipped by id; otherwise
		// it would count as an existing data source and autopopulation would never be offered.
		WsdlTestCase testCase = dataSourceStep.getTestCase();

		List<WsdlTestStep> testSteps = new ArrayList<WsdlTestStep>();
		boolean existsDataSourcesInTestCase = false;
		boolean existsLoopDataSourceInTestCase = false;
		for( int ix = 0; ix < testCase.getTestStepCount(); ix++ )
		{
			WsdlTestStep testStep = testCase.getTestStepAt( ix );

			if( testStep.getId().equals( dataSourceStep.getId() ) )
				continue;

			// Only WSDL and REST request steps can be chosen as targets; other step types only
			// affect the data source and loop checks below.
			if( testStep instanceof RestTestRequestStep || testStep instanceof WsdlTestRequestStep )
				testSteps.add( testStep );

			if( testStep instanceof WsdlDataSourceTestStep )
				existsDataSourcesInTestCase = true;

			if( testStep instanceof LoopTestStep )
				existsLoopDataSourceInTestCase = true;
		}

		// if no request Teststeps or any data sources or loops already exist,
		// no autopopulation is needed
		if( testSteps.size() == 0 || existsDataSourcesInTestCase || existsLoopDataSourceInTestCase )
			return result;

		// if there is at least one request TestStep

		// amount of questions user could see in dialog is driven by following
		// logic:
		// (1) UISettings.DONTSHOW_DATASOURCE is true: the stored option
		// UISettings.CONFIGURE_DATASOURCE_VALUE decides without asking
		// whether SelectParametersDialog is shown
		// (2) otherwise the user is asked; "Don't ask me again" is stored in
		// UISettings.DONTSHOW_DATASOURCE and the answer in
		// UISettings.CONFIGURE_DATASOURCE_VALUE
		// (3) on "Yes" the user sees SelectParametersDialog
		// (4) on "No" request TestStep, property and other stuff are NOT
		// configured
		Settings settings = SoapUI.getSoapUICore().getSettings();
		boolean dontAsk = settings.getBoolean( UISettings.DONTSHOW_DATASOURCE );
		if( dontAsk )
		{
			boolean configValue = settings.getBoolean( UISettings.CONFIGURE_DATASOURCE_VALUE );
			if( !configValue )
				return result;
		}
		else
		{
			XDialogs.ConfirmDontAskResult dialogResult = UISupport.confirmDontAsk(
					"Create a data-driven loop based on this DataSource and configure TestSteps automatically?",
					"Question" );
			// A null result means the question was dismissed; nothing is stored and no
			// autopopulation happens.
			if( dialogResult == null )
			{
				return result;
			}
			// Both settings are stored before the answer is acted on, so a "No" with "Don't ask me
			// again" is remembered too and later calls return early at the stored-value check.
			settings.setBoolean( UISettings.DONTSHOW_DATASOURCE, dialogResult.dontAskAgain() );
			settings.setBoolean( UISettings.CONFIGURE_DATASOURCE_VALUE, dialogResult.result() );
			if( !dialogResult.result() )
				return result;
		}

		SelectParametersDialog.modatResult = false;
		SelectParametersDialog dialog = new SelectParametersDialog( testSteps );
		dialog.setVisible( true );
		if( SelectParametersDialog.modatResult == true )
		{
			String requestName = SelectParametersDialog.getSelectedRequest();
			String[] parameters = SelectParametersDialog.getSelectedParameters();
			// Only a non-empty parameter selection turns autopopulation on; otherwise the result
			// keeps its defaults (flag false, empty name, null parameters).
			if( parameters.length > 0 )
			{
				result.needAutopopulation = true;
				result.requestName = requestName;
				result.requestParameters = parameters;
			}
		}
		return result;
	}

	/**
	 * Configures DataSource Test step.
	 * <ul>
	 * <li>Adds each parameter as a property of DataSourceTestStep
	 * <li>Sets that data source should be Grid, and by default fills the grid
	 * with 5 rows containing "Sample value X" string in each cell (X in 1-5)
	 * <li>DataSourceTestStep is moved to just before the request TestStep. If
	 * the request TestStep comes after the DataSourceTestStep, the move offset
	 * is one less.
	 * </ul>
	 * 
	 * @param dataSourceStep
	 * @param requestName
	 * @param parameters
	 */
	public static void configureDataSourceTestStep( WsdlDataSourceTestStep dataSourceStep, String requestName,
			String[] parameters )
	{
		for( String par : parameters )
		{
			dataSourceStep.addProperty( par );
		}
		dataSourceStep.setDataSource( "Grid" );
		GridDataSource gridDataSource = ( GridDataSource )dataSourceStep.getDataSource();
		// Fills 5 rows per parameter column: row 0 gets "Sample value 1" through row 4 with
		// "Sample value 5". Column px matches the order in which the properties were added above.
		for( Integer i = 1; i <= 5; i = i + 1 )
		{
			for( int px = 0; px < parameters.length; px++ )
			{
				gridDataSource.getGridModel().setValueAt( "Sample value " + (i.toString() ), i - 1, px );
			}
		}

		// Both indexes are looked up by name, so the request and data source step names must be
		// unique in the test case.
		int currentDataSourceStepIndex = dataSourceStep.getTestCase().getTestStepIndexByName(
				dataSourceStep.getName() );
		// The move takes an offset, not an absolute index. Example: data source at 4, request at 1
		// gives -3, so it lands at 1 and the request shifts to 2. Data source at 2, request at 6
		// gives 4, reduced to 3, so it lands at 5, just before the request, which has moved down
		// to 5 once the data source left index 2.
		int offset = dataSourceStep.getTestCase().getTestStepIndexByName( requestName )
				- currentDataSourceStepIndex;
		if( offset > 0 )
			offset--;
		dataSourceStep.getTestCase().moveTestStep( currentDataSourceStepIndex, offset );
	}

	/**
	 * Inserts in test case a DataSourceLoopTestStep with that DataStepName that
	 * was inserted before and set requestName of target Test Step option
	 * 
	 * @param dataSourceStep
	 *           Configured data source step
	 * @param requestName
	 *           Request name set by user
	 */
	public static void createAndConfigureDataSourceLoopTestStep( WsdlDataSourceTestStep dataSourceStep,
			String requestName )
	{
		// create and add DataSourceLoop
		WsdlTestStepFactory factory = WsdlTestStepRegistry.getInstance().getFactory( "datasourceloop" );
		String testStepName = factory.getTestStepName();

		// When the factory gives no name, no loop step is inserted.
		if( testStepName != null )
		{
			TestStepConfig config = factory.createNewTestStep( dataSourceStep.getTestCase(),
					testStepName );

			// The request index is read after configureDataSourceTestStep has moved the data
			// source, so inserting at index + 1 puts the loop directly after the request.
			int index = dataSourceStep.getTestCase().getTestStepIndexByName( requestName );

			WsdlDataSourceLoopTestStep insertedTestStep = ( WsdlDataSourceLoopTestStep )dataSourceStep
					.getTestCase().insertTestStep( config, index + 1 );

			// The loop refers to its data source and target by name, so renaming either step later
			// must keep these links in step.
			insertedTestStep.setDataSourceStep( dataSourceStep.getName() );
			insertedTestStep.setTargetStep( requestName );
		}
	}

	/**
	 * Combines needAutopopulation(WsdlDataSourceTestStep),
	 * configureDataSourceTestStep(WsdlDataSourceTestStep, String, String[]) and
	 * createAndConfigureDataSourceLoopTestStep(WsdlDataSourceTestStep, String).
	 * Configures the data source test step if needed and adds a new Data
	 * Source Loop TestStep.
	 * 
	 * @param dataSourceStep
	 *           Newly created DataSourceTestStep
	 */
	public static void populate( WsdlDataSourceTestStep dataSourceStep )
	{
		NeedAutopopulationResult populationResult = needAutopopulation( dataSourceStep );
		if( populationResult.needAutopopulation )
		{
			configureDataSourceTestStep( dataSourceStep, populationResult.requestName, populationResult.requestParameters );
			createAndConfigureDataSourceLoopTestStep( dataSourceStep, populationResult.requestName );
		}
	}

	/**
	 * Extracts the sorted parameter names that are fields in the request of
	 * the named RequestTestStep (WSDL and REST)
	 * 
	 * @param requestSteps
	 * @param requestName
	 * @return
	 */
	private static List<String> getRequestParameterNames( List<WsdlTestStep> requestSteps, String requestName )
	{

		WsdlTestStep requestStep = null;
		// The first request step with a matching name is used.
		for( WsdlTestStep testStep : requestSteps )
		{
			if( requestName.equals( testStep.getName() ) )
			{
				requestStep = testStep;
				break;
			}
		}

		List<String> parameters = null;

		if( requestStep != null && requestStep instanceof WsdlTestRequestStep )
		{
			parameters = getRequestParameterNames( ( WsdlTestRequestStep )requestStep );
		}
		if( requestStep != null && requestStep instanceof RestTestRequestStep )
		{
			parameters = getRequestParameterNames( ( RestTestRequestStep )requestStep );
		}

		// Sorted without regard to case, e.g. "ubiNum", "lang", "Amount" become "Amount", "lang",
		// "ubiNum".
		Collections.sort( parameters, new Comparator<String>()
		{
			@Override
			public int compare( String o1, String o2 )
			{
				return o1.compareToIgnoreCase( o2 );
			}
		} );

		return parameters;
	}

	/**
	 * Recursive function which extracts all parameter names of by request
	 * FormEditorParticle fields (elements). (SequenceEditorParticle) are
	 * sequences of FormEditorParticles (elements at same level in XML tree).
	 * (ContainerXmlEditorParticle) are collection of elements that have same
	 * name. Leaf is element (FormEditorParticle) that contains information
	 * (name, value).
	 * 
	 * XML Simple Example
	 * 
	 * <pre class="example">
	 * 	&lt;ref:NumberToWords&gt; <-- This is container with sequence of elements
	 * 		&lt;ref:ubiNum&gt; <-- value can be set
	 * 			12 
	 * 		&lt;ref;ubiNum&gt; 
	 * 		&lt;ref:lang&gt; 
	 * 			BE
	 * 		&lt;ref;lang&gt; 
	 * 	&lt;ref:NumberToWords&gt;
	 *    </pre>
	 * 
	 * 
	 * Above example contains two leaves (ubiNum, lang) which contain
	 * information.
	 * 
	 * 
	 * @param item
	 *           container schema particle
	 * @param parameters
	 *           names of leaves (schema particles that contains information)
	 *           where "RefCode[s]" elements are black-listed
	 */
	private static void collectParameterNames( FormEditorParticle item, List<String> parameters )
	{
		List<FormEditorParticle> items = new ArrayList<FormEditorParticle>();
		if( item instanceof SequenceEditorParticle )
		{
			for( FormEditorParticle p_child : (( SequenceEditorParticle )item ).getParticles() )
			{
				items.add( p_child );
			}
		}
		else if( item instanceof ContainerXmlEditorParticle )
		{
			for( int x = 0; x < (( ContainerXmlEditorParticle )item ).getCount(); x++ )
			{
				items.add( (( ContainerXmlEditorParticle )item ).get( x ) );
			}
		}

		// A particle with no children counts as a leaf, including a sequence or container that is
		// empty; its name becomes a parameter.
		if( items.size() == 0 )
		{
			String name = item.getName();
			// Names are deduplicated, so repeated or same-named elements at different places yield
			// one column.
			if( !parameters.contains( name ) )
			{
				parameters.add( name );
			}
		}
		else if( items != null )
		{
			for( FormEditorParticle child : items )
			{
				// skip treating "RefCode" and "RefCodes" elements
				String localName = child.getName();
				// A skipped element drops its whole subtree. The root particle itself is never
				// checked against these names.
				if( localName.equals( "RefCodes" ) || localName.equals( "RefCode" ) )
				{
					continue;
				}
				collectParameterNames( child, parameters );
			}
		}
	}

	/**
	 * Extracts all parameter (fields) in WSDL TestStep request enveloped by
	 * WsdlRequestFormEditorModel.
	 * 
	 * @param requestTestStep
	 * @return String in List which contains name of parameters(fields)
	 */
	private static List<String> getRequestParameterNames( WsdlTestRequestStep requestTestStep )
	{
		WsdlRequestFormEditorModel editorHelper = new WsdlRequestFormEditorModel( requestTestStep.getTestRequest() );
		// The model is loaded with the step's current "Request" XML, so the offered fields follow
		// what that request holds, not only its schema.
		editorHelper.setXml( ( String )requestTestStep.getPropertyValue( "Request" ) );
		FormEditorParticle root_xml = editorHelper.getRootParticle();

		List<String> itemsNames = new ArrayList<String>();
		WsdlDataSourceTestStepAutopopulation.collectParameterNames( root_xml, itemsNames );
		return itemsNames;
	}

	/**
	 * Extracts all parameter (fields) in REST TestStep request enveloped by
	 * RestFormEditorModel.
	 * 
	 * @param requestTestStep
	 * @return String in List which contains name of parameters(fields)
	 */
	private static List<String> getRequestParameterNames( RestTestRequestStep requestTestStep )
	{
		// Unlike the WSDL variant, no request XML is loaded; the particles come from the REST
		// request alone.
		RestFormEditorModel editorHelper = new RestFormEditorModel( requestTestStep.getTestRequest() );
		FormEditorParticle root_xml = editorHelper.getRootParticle();

		List<String> itemsNames = new ArrayList<String>();
		WsdlDataSourceTestStepAutopopulation.collectParameterNames( root_xml, itemsNames );
		return itemsNames;
	}

	// //////////////////////////////////////////////////////////////////
	// SelectParametersDialog data structure and functions definition
	// //////////////////////////////////////////////////////////////////

	/**
	 * Static class that extends SimpleDialog in order to show dialogue
	 * containing combobox with request TestSteps names from project and list
	 * with checkboxes. Checked parameters show as column names in default grid
	 * sheet. User can choose to set for all request parameters he doesn't want
	 * to set or to check some. It is the same when he select's more request
	 * TestSteps from combobox.
	 * 
	 */
	private static class SelectParametersDialog extends SimpleDialog
	{
		/**
		 * These fields are static and are shared with the nested combo box, list and the static
		 * getters used after the dialog closes, so only one dialog's state is held at a time.
		 */
		public static RequestsComboBox comboBox;
		public static ParametersList list;
		private static List<WsdlTestStep> requestSteps;
		public static boolean modatResult = false;

		/**
		 * requestSteps must hold at least one step; buildContent selects index 0.
		 */
		public SelectParametersDialog( List<WsdlTestStep> requestSteps )
		{
			super( "Create Data-Driven Loop", "Select the request TestStep and request parameters to be set.", null,
					true, false );

			SelectParametersDialog.requestSteps = requestSteps;
		}

		/**
		 * Adds comp to cont at atRegion and a new JPanel at the center of cont
		 * 
		 * @param cont
		 *           Container for both components
		 * @param comp
		 *           JComponent placed at atRegion
		 * @param atRegion
		 *           Position of comp
		 * @return The new panel placed at the center of cont
		 */
		private static JPanel addLabeledPanel( JComponent cont, JComponent comp, String atRegion )
		{
			// Each call puts comp at atRegion and a fresh panel in the center with a 6 px top gap;
			// callers nest the next row inside the returned panel.
			JPanel comp2panel = new JPanel( new BorderLayout() );

			cont.add( comp, atRegion );
			cont.add( comp2panel, BorderLayout.CENTER );

			comp2panel.setBorder( BorderFactory.createEmptyBorder( 6, 0, 0, 0 ) );

			return comp2panel;
		}

		/**
		 * Class that extends JComboBox which consist of request steps and
		 * fills ParametersList with the parameters of the selected request
		 * TestStep
		 * 
		 */
		private static class RequestsComboBox extends JComboBox
		{
			public RequestsComboBox()
			{
				super( ModelSupport.getNames( requestSteps ) );

				Dimension compSize = new Dimension( 400, getPreferredSize().height );
				setPreferredSize( compSize );
				addActionListener( new ActionListener()
				{
					@Override
					public void actionPerformed( ActionEvent e )
					{
						// A null selection clears the list, so the list never shows parameters of
						// a step that is no longer selected.
						if( comboBox.getSelectedItem() != null )
						{
							ParametersList.setItems( getRequestParameterNames( requestSteps, comboBox.getSelectedItem()
									.toString() ) );
						}
						else
						{
							ParametersList.clear();
						}
					}
				} );
			}
		}

		/**
		 * Class which extends jpanel and contains leaf parameters names of
		 * extracted XMLSchema particles
		 * 
		 */
		private static class ParametersList extends JPanel
		{
			/**
			 * checked runs parallel to model: entry i is the check state of item i, and the
			 * renderer and toggles index both by the same position.
			 */
			private static DefaultListModel model;
			private static JList list;
			private static List<Boolean> checked = new ArrayList<Boolean>();

			/**
			 * Creates a JPanel with embedded JList which is used to simulate
			 * JCheckBox
			 */
			public ParametersList()
			{
				super( new BorderLayout() );

				model = new DefaultListModel();
				list = new JList( model );

				list.setCellRenderer( new CheckListCellRenderer() );
				list.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
				list.addMouseListener( new MouseAdapter()
				{
					public void mousePressed( MouseEvent e )
					{
						Point p = e.getPoint();
						int i = list.locationToIndex( p );

						if( i != -1 )
						{
							// Only a press within the first 20 pixels, the checkbox area, toggles
							// the item; a press elsewhere just selects the row.
							if( list.isEnabled() && p.x < 20 )
							{
								checked.set( i, !checked.get( i ) );
								list.repaint();
							}
						}
					}
				} );

				list.addKeyListener( new KeyAdapter()
				{
					public void keyTyped( KeyEvent e )
					{
						int i = list.getSelectedIndex();
						// The space bar toggles the check state of the selected row.
						if( e.getKeyChar() == ' ' && i != -1 )
						{
							checked.set( i, !checked.get( i ) );
							list.repaint();
						}
					}
				} );

				JScrollPane scrollPane = new JScrollPane( list );
				Dimension pref = new Dimension( 400, 200 );
				scrollPane.setPreferredSize( pref );

				this.add( scrollPane, BorderLayout.CENTER );
			}

			/**
			 * Replaces the content; every new item starts checked.
			 */
			public static void setItems( List<String> items )
			{
				clear();

				for( String item : items )
				{
					checked.add( true );
					model.addElement( item );
				}

			}

			public static List<String> getSelectedItems()
			{
				List<String> result = new ArrayList<String>();

				for( int x = 0; x < checked.size(); x++ )
				{
					if( checked.get( x ).booleanValue() )
					{
						result.add( ( String )model.get( x ) );
					}
				}
				return result;
			}

			public static void clear()
			{
				model.clear();
				checked.clear();
			}

			private void selectAll()
			{
				for( int x = 0; x < checked.size(); x++ )
				{
					checked.set( x, true );
				}
				list.repaint();
			}

			private void unselectAll()
			{
				for( int x = 0; x < checked.size(); x++ )
				{
					checked.set( x, false );
				}
				list.repaint();
			}

			/**
			 * Class which extends JCheckBox in order to implement
			 * ListCellRenderer (JList cell has look of checkbox)
			 */
			public class CheckListCellRenderer extends JCheckBox implements ListCellRenderer
			{

				public CheckListCellRenderer()
				{
					setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
				}

				public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected,
						boolean cellHasFocus )
				{
					setText( value.toString() );
					// The check mark comes from checked, not from list selection; isSelected only
					// drives the colors.
					setSelected( checked.get( index ) );
					if( isSelected )
					{
						setBackground( list.getSelectionBackground() );
						setForeground( list.getSelectionForeground() );
					}
					else
					{
						setBackground( list.getBackground() );
						setForeground( list.getForeground() );
					}
					return this;
				}
			}
		}

		/**
		 * Defines action class in order to place that to buttons for
		 * selecting/unselecting all parameters
		 */
		private class SelectAllAction extends AbstractAction
		{
			public SelectAllAction()
			{
				super( "Select All" );
				putValue( SHORT_DESCRIPTION, "Selects all items in the list" );
			}

			public void actionPerformed( ActionEvent e )
			{
				// Calls the ParametersList method, which checks every item, not the JList
				// selection.
				list.selectAll();
			}
		}

		private class UnselectAllAction extends AbstractAction
		{
			public UnselectAllAction()
			{
				super( "Unselect All" );
				putValue( SHORT_DESCRIPTION, "Unselects all items in the list" );
			}

			public void actionPerformed( ActionEvent e )
			{
				list.unselectAll();
			}
		}

		/**
		 * Gets combo box (above dialog) selected request name
		 * 
		 * @return combo box selected (after ok press) request name
		 */
		public static String getSelectedRequest()
		{
			if( comboBox.getSelectedItem() != null )
			{
				return comboBox.getSelectedItem().toString();
			}
			// Returns an empty string when nothing is selected.
			return "";
		}

		/**
		 * Gets parameters names from ParametersList which are checked
		 * 
		 * @return String array with names of parameters (that will be configured
		 *         within DataSource Test Step)
		 */
		public static String[] getSelectedParameters()
		{
			return ParametersList.getSelectedItems().toArray( new String[0] );
		}

		/**
		 * Builds above dialog and puts ComboBox (RequestsComboBox) placed in
		 * container addLabelendPanel and JList (ParametersList) placed in other
		 * labeled container below the ComboBox, with SelectAll and UnselectAll
		 * buttons on its right-hand side which check/uncheck all elements from
		 * JList
		 * 
		 * @return Container which contains above elements
		 */
		@Override
		protected Component buildContent()
		{

			JPanel content = UISupport.createEmptyPanel( 5, 15, 15, 15 );

			JPanel mainPanel = addLabeledPanel( content, new JLabel( "Request TestStep:", JLabel.LEFT ),
					BorderLayout.NORTH );

			JPanel compPanel = new JPanel( new BorderLayout() );

			// The combo box is created before the list, but its listener only fires on the
			// setSelectedIndex below, when the list exists.
			comboBox = new RequestsComboBox();
			compPanel.add( comboBox, BorderLayout.WEST );

			mainPanel = addLabeledPanel( mainPanel, compPanel, BorderLayout.NORTH );

			compPanel = new JPanel( new BorderLayout() );
			compPanel.add( new JLabel( "Request parameters to be configured:", JLabel.LEFT ), BorderLayout.NORTH );
			compPanel.add(
					new JLabel( "(Data source will have columns with these names)", JLabel.LEFT ),
					BorderLayout.CENTER );

			mainPanel = addLabeledPanel( mainPanel, compPanel, BorderLayout.NORTH );

			list = new ParametersList();

			compPanel = new JPanel( new BorderLayout() );
			compPanel.setBorder( BorderFactory.createEmptyBorder( 0, 15, 0, 0 ) );

			mainPanel.add( list, BorderLayout.CENTER );
			mainPanel.add( compPanel, BorderLayout.EAST );

			JButton button = new JButton( new SelectAllAction() );
			compPanel = addLabeledPanel( compPanel, button, BorderLayout.NORTH );

			button = new JButton( new UnselectAllAction() );
			compPanel = addLabeledPanel( compPanel, button, BorderLayout.NORTH );

			// Selecting index 0 fires the action listener, which fills the parameter list for the
			// first request; it must follow the creation of list, because setItems uses the static
			// model.
			comboBox.setSelectedIndex( 0 );

			return content;
		}

		/**
		 * Checks that at least one parameter is selected and if so sets
		 * modatResult to true
		 * 
		 * @return true if the dialog is valid, false otherwise
		 */
		@Override
		protected boolean handleOk()
		{

			// Returning false keeps the dialog open, so modatResult becomes true only with at
			// least one checked parameter.
			if( getSelectedParameters().length == 0 )
			{
				UISupport.showErrorMessage( "Please select the request parameter(s)." );
				return false;
			}
			else
			{
				modatResult = true;
				return true;
			}
		}
	}
}
