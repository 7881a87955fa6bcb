/*
 * Exercises the load test editor end to end: the scenario views and their flow drawing, the
 * relative share, the inspector that follows a selection, renaming, and removing scenarios and
 * test cases. It also covers the scenario's load field and the schedule tab. Each test builds
 * state by posting bus commands, opens the editor from the navigator, drives Swing components on
 * the event dispatch thread, and polls the model with waitFor. projectXml adds the load test
 * "Saved" with two scenarios to the project file, for tests that need more than one scenario. One
 * test registers the instance on the bus, so record collects every ProfilePropertyUpdateCommand
 * into posted.
 */
package com.eviware.loadui.ui.view.scenario;

import com.eviware.loadui.api.events.command.project.ProjectPropertyUpdateCommand;
import com.eviware.loadui.api.events.command.profile.ProfilePropertyUpdateCommand;
import com.eviware.loadui.api.events.command.targets.AddLoopCommand;
import com.eviware.loadui.api.statistics.store.Execution;
import com.eviware.loadui.ui.view.parts.LoadUIOnOffDropDownSelector;
import com.eviware.loadui.ui.view.scheduler.LoadUISchedulerPageView;
import com.eviware.loadui.ui.view.scheduler.SchedulerTimeEditor;
import com.eviware.loadui.util.statistics.StatisticUtils;
import com.eviware.loadui.ui.view.scenarioTarget.ScenarioTargetList;
import com.eviware.soapui.model.load.LoadTestModelItem;
import com.eviware.soapui.ui.workbench.TestCaseDesktopPanel;
import com.welvitro.load.facade.LoadDistributionType;
import com.welvitro.load.facade.LoadProfile;
import com.welvitro.load.facade.LoadScenario;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.load.facade.ScenarioScheduler;
import com.welvitro.loadui.view.inspectors.LoadTestInspector;
import com.welvitro.loadui.view.inspectors.LoopInspector;
import com.welvitro.loadui.view.inspectors.ScenarioInspector;
import com.welvitro.loadui.view.inspectors.SchedulerInspector;
import com.welvitro.loadui.view.inspectors.TestCaseTargetInspector;
import com.welvitro.loadui.view.inspectors.TestStepInspector;
import com.welvitro.loadui.view.inspectors.TestStepResponseInspector;
import com.welvitro.loadui.view.scenario.SelectScenarioNameDialog;
import com.welvitro.loadui.view.test.LoadUITestPanel;
import com.welvitro.ready.Workbench;
import com.welvitro.ready.core.EventBus;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ScenarioEditorTest extends LoadEditorTest
{
	/**
	 * Filled by the bus handler record and read by the test. The copy-on-write list lets both
	 * sides use it without locking.
	 */
	private final List<ProfilePropertyUpdateCommand> posted = new CopyOnWriteArrayList<>();

	@Test
	public void editorShowsEachScenarioWithItsFlow()
	{
		addTarget( "Browse" );
		addTarget( "Order" );
		// Adds a loop from the second target, Order, back to the first, Browse, with 3 iterations,
		// so the flow has a loop view as well as two targets.
		EventBus.getEventBus().post( new AddLoopCommand( facade.getProjectId(), scenario, scenario.getLoadTargets().get( 1 ),
				scenario.getLoadTargets().get( 0 ), 3 ) );
		LoadUITestPanel editor = openEditor();

		ScenarioView view = find( editor, ScenarioView.class );
		assertNotNull( find( editor, ScenarioRateView.class ) );
		label( view, "First" );
		label( view, "Assertions: 0" );
		// The profile shows as an icon label whose tooltip names the profile type.
		assertEquals( "Fixed Load", find( view, JLabel.class, l -> l.getIcon() != null ).getToolTipText() );
		JLabel browse = label( view, "Browse" );
		JLabel order = label( view, "Order" );
		JLabel loop = label( view, "Loop 3 times" );

		// line-coloured pixels: an arrow in the gap between the targets, the loop's line down to Order
		JComponent panel = ( JComponent )find( view, ScenarioTargetList.class ).getComponent( 1 );
		int[] lines = onEdt( () -> {
			Rectangle top = SwingUtilities.convertRectangle( browse.getParent().getParent(), browse.getParent().getBounds(), panel );
			Rectangle bottom = SwingUtilities.convertRectangle( order.getParent().getParent(), order.getParent().getBounds(), panel );
			Rectangle loopView = SwingUtilities.convertRectangle( loop.getParent().getParent(), loop.getParent().getBounds(), panel );
			// The panel is painted into an off-screen RGB image, so pixels can be read regardless
			// of what is on screen.
			BufferedImage image = new BufferedImage( panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB );
			panel.paint( image.getGraphics() );
			int[] count = new int[2];
			// The first loop scans the column at the middle of Browse's view, from its bottom edge
			// down to Order's top. It counts pixels whose RGB, with the top byte masked off, is
			// 0x666666. The second loop scans the loop view's centre column the same way. More
			// than 4 matches in each column counts as a drawn line.
			for( int y = top.y + top.height; y < bottom.y; y++ )
				count[0] += ( image.getRGB( top.x + top.width / 2, y ) & 0xffffff ) == 0x666666 ? 1 : 0;
			for( int y = loopView.y + loopView.height; y < bottom.y; y++ )
				count[1] += ( image.getRGB( ( int )loopView.getCenterX(), y ) & 0xffffff ) == 0x666666 ? 1 : 0;
			return count;
		} );
		assertTrue( "arrow " + lines[0] + ", loop line " + lines[1], lines[0] > 4 && lines[1] > 4 );

		// The saved load test from projectXml holds scenarios A and B, and each must get a visible
		// rate view.
		Container saved = ( Container )open( "Shop", "Saved" );
		label( saved, "A" );
		label( saved, "B" );
		ScenarioViewList list = find( saved, ScenarioViewList.class );
		assertEquals( 2L, ( long )onEdt( () -> Arrays.stream( list.getComponents() ).filter( c -> c instanceof ScenarioRateView
				&& c.isVisible() ).count() ) );
	}

	@Test
	public void relativeShareIsKeptSavedAndShownAgain() throws Exception
	{
		// The distribution type is posted before the editor opens, and the rate view's text field
		// is then used as the share field.
		EventBus.getEventBus().post( new ProjectPropertyUpdateCommand( facade.getProjectItem(), "loadDistributionType",
				LoadDistributionType.Relative ) );
		JTextField share = find( find( openEditor(), ScenarioRateView.class ), JTextField.class );
		onEdt( () -> {
			// postActionEvent acts like Enter and commits the text. The scene's load share is then
			// polled until it reads 40.
			share.setText( "40" );
			share.postActionEvent();
			return null;
		} );
		waitFor( "the share on the scene", () -> scenario.getSceneItem().getLoadShare() == 40 );
		project().save();

		// Restarting the workbench on projectFile reloads the saved project, so the share text
		// shown comes from the file.
		frame = Workbench.start( projectFile );
		assertEquals( "40", onEdt( find( ( Container )open( "Shop", "Load" ), ScenarioRateView.class )::getShareText ) );
	}

	@Test
	public void selectingAnItemShowsItsInspector()
	{
		addTarget( "Order" );
		EventBus.getEventBus().post( new AddLoopCommand( facade.getProjectId(), scenario, scenario.getLoadTargets().get( 0 ),
				scenario.getLoadTargets().get( 0 ), 2 ) );
		LoadUITestPanel editor = openEditor();
		ScenarioView view = find( editor, ScenarioView.class );
		// Expanding the target shows its steps, so the "Post greeting" and "Response" labels exist
		// for the presses below.
		click( find( view, AbstractButton.class, b -> "ExpandTarget".equals( b.getName() ) ) );

		// Each press goes to a label's parent view, and each inspector type is awaited before the
		// next press. The order is scenario, target, step, response and loop, then the scenario
		// list area for the load test.
		press( view, 1, MouseEvent.BUTTON1 );
		waitFor( "scenario inspector", () -> editor.getShownInspector() instanceof ScenarioInspector );
		press( label( view, "Order" ).getParent(), 1, MouseEvent.BUTTON1 );
		waitFor( "target inspector", () -> editor.getShownInspector() instanceof TestCaseTargetInspector );
		press( label( view, "Post greeting" ).getParent(), 1, MouseEvent.BUTTON1 );
		waitFor( "step inspector", () -> editor.getShownInspector() instanceof TestStepInspector );
		press( label( view, "Response" ).getParent(), 1, MouseEvent.BUTTON1 );
		waitFor( "response inspector", () -> editor.getShownInspector() instanceof TestStepResponseInspector );
		press( label( view, "Loop 2 times" ).getParent(), 1, MouseEvent.BUTTON1 );
		waitFor( "loop inspector", () -> editor.getShownInspector() instanceof LoopInspector );
		press( editor.getScenarioViewList(), 1, MouseEvent.BUTTON1 );
		waitFor( "load test inspector", () -> editor.getShownInspector() instanceof LoadTestInspector );
		assertTrue( label( editor.getShownInspector(), "Load" ).isShowing() );
	}

	@Test
	public void scenarioOpensAloneInItsEditor()
	{
		addTarget( "Browse" );
		// A three-name path opens the scenario's own node. Its panel still holds a ScenarioView
		// and a flow list for that scenario alone.
		Container panel = ( Container )open( "Shop", "Load", "First" );
		ScenarioView view = find( panel, ScenarioView.class );
		label( view, "First" );
		label( view, "Browse" );
		assertNotNull( find( view, ScenarioTargetList.class ) );
	}

	@Test
	public void renameScenarioFromItsPopupAndFromTheNavigator()
	{
		ScenarioView view = find( openEditor(), ScenarioView.class );
		// Item 0 of the scenario's popup opens the name dialog; rename fills in the name and
		// presses OK.
		rename( popupItem( view, 0 )::doClick, "Renamed" );
		label( view, "Renamed" );
		assertEquals( "Renamed", scenario.getName() );

		// buildPopup gives the navigator's context menu for the scenario's node, so the second
		// rename takes the navigator's path. The view, the model item and the navigator node must
		// all follow it.
		JPopupMenu popup = onEdt( () -> frame.buildPopup( navigatorItem( "Shop", "Load", "Renamed" ) ) );
		rename( () -> find( popup, JMenuItem.class, m -> "Rename".equals( m.getText() ) ).doClick(), "Again" );
		label( view, "Again" );
		assertEquals( "Again", item.getScenarioList().get( 0 ).getName() );
		assertEquals( "Again", navigatorItem( "Shop", "Load", "Again" ).getName() );

		// more scenarios need a licence
		rename( button( view.getParent(), "Add Scenario" )::doClick, "Second" );
		// After OK in the name dialog, the refusal lands in dialogs.errors and the facade still
		// has one scenario.
		waitFor( "the refusal", () -> dialogs.errors.size() == 1 );
		assertEquals( "[Additional scenarios need a valid licence for the load module.]", dialogs.errors.toString() );
		assertEquals( 1, facade.getScenarios().size() );
	}

	private void rename( Runnable opener, String name )
	{
		SelectScenarioNameDialog dialog = openWindow( SelectScenarioNameDialog.class, opener );
		onEdt( () -> {
			// The name dialog has one text field, so the first one found holds the name.
			find( dialog, JTextField.class, f -> true ).setText( name );
			return null;
		} );
		click( button( dialog, "OK" ) );
	}

	@Test
	public void expandTargetAndOpenItsStepOrTestCase()
	{
		addTarget( "Order" );
		ScenarioView view = find( openEditor(), ScenarioView.class );
		click( find( view, AbstractButton.class, b -> "ExpandTarget".equals( b.getName() ) ) );
		// Click count 2 on a step's row opens the step's own panel.
		press( label( view, "Post greeting" ).getParent(), 2, MouseEvent.BUTTON1 );
		waitFor( "the step panel", () -> frame.getDesktop().getSelectedPanel().getModelItem().getName().equals( "Post greeting" ) );
		onEdt( () -> {
			// Showing the load test's panel again brings the view back, so its labels are showing
			// for the double click on the target.
			frame.showDesktopPanel( item );
			return null;
		} );
		press( label( view, "Order" ).getParent(), 2, MouseEvent.BUTTON1 );
		waitFor( "the test case panel", () -> frame.getDesktop().getSelectedPanel() instanceof TestCaseDesktopPanel );
	}

	/**
	 * The project also holds a saved load test of two scenarios, each running test case Browse.
	 */
	@Override
	protected String projectXml()
	{
		// Gives the Browse test case the id "browse" so a scene's runner component can refer to it
		// by testCaseId. It also inserts the Saved load test, with Equal distribution and local
		// mode, before the closing project tag.
		return super.projectXml().replace( "<testCase name=\"Browse\"", "<testCase id=\"browse\" name=\"Browse\"" ).replace(
				"</project>", "<loadTest id=\"saved\" name=\"Saved\"><scenario id=\"sa\" name=\"A\"/><scenario id=\"sb\" name=\"B\"/>"
						+ "<engineProject id=\"saved-engine\" label=\"Saved\" remoteMode=\"LOCAL\" loadDistributionType=\"Equal\">"
						+ scene( "sa", "A" ) + scene( "sb", "B" ) + "</engineProject></loadTest></project>" );
	}

	private static String scene( String id, String name )
	{
		// Each scene has a Fixed Load component with load 1, whose output terminal is connected to
		// the input of a Test Case Runner for "browse" with think time 0. Component ids start with
		// the scene id, so the two scenes never share one.
		return "<scene id=\"" + id + "\" label=\"" + name + "\" remoteMode=\"LOCAL\"><component id=\"" + id
				+ "-load\" label=\"Fixed Load\" type=\"Fixed Load\"><property name=\"load\" type=\"java.lang.Long\" value=\"1\"/>"
				+ "</component><component id=\"" + id + "-run\" label=\"Browse\" type=\"Test Case Runner\"><property "
				+ "name=\"ReadyApiTestCase\" testCaseId=\"browse\" type=\"com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase\"/>"
				+ "<property name=\"_thinkTime\" type=\"java.lang.Long\" value=\"0\"/></component><connection from=\"" + id
				+ "-load\" fromTerminal=\"output\" to=\"" + id + "-run\" toTerminal=\"input\"/></scene>";
	}

	@Test
	public void removedTestCaseTakesTheScenariosOfEveryLoadTestAlsoOfOneNeverOpened()
	{
		addTarget( "Browse" );
		JPopupMenu popup = onEdt( () -> frame.buildPopup( navigatorItem( "Shop", "Suite", "Browse" ) ) );
		JMenuItem remove = find( popup, JMenuItem.class, m -> "Remove".equals( m.getText() ) );
		// The first confirmation is answered false, so the test case stays. The second click goes
		// ahead, and both questions are recorded.
		dialogs.confirms.add( false );
		click( remove );
		assertNotNull( navigatorItem( "Shop", "Suite", "Browse" ) );
		click( remove );
		assertEquals( "[Remove the test case \"Browse\"?, Remove the test case \"Browse\"?]", dialogs.questions.toString() );
		// Both Load and Saved use Browse, and both must go, although Saved was never opened in
		// this test.
		waitFor( "both load tests gone", () -> navigatorItem( "Shop", "Saved" ) == null && navigatorItem( "Shop", "Load" ) == null );
		assertNull( navigatorItem( "Shop", "Suite", "Browse" ) );
	}

	@Test
	public void deleteScenarioAfterConfirmationButNotWhileRunningNorTheLast()
	{
		Container editor = ( Container )open( "Shop", "Saved" );
		// The base class keeps only Load's facade, so Saved's facade is taken from its navigator
		// item.
		LoadTestFacade saved = utils.asLoadUITest( ( LoadTestModelItem )navigatorItem( "Shop", "Saved" ) ).getLoadTestFacade();
		ScenarioView second = ( ScenarioView )label( editor, "B" ).getParent();

		saved.startTest();
		waitFor( "the run", saved::isRunning );
		// While the test runs, popup item 1 is disabled. A direct removeScenario call returns
		// false and records the running error.
		assertFalse( popupItem( second, 1 ).isEnabled() );
		assertFalse( ScenarioView.removeScenario( utils, saved, "sb" ) );
		assertEquals( "[A scenario cannot be removed while the load test is running.]", dialogs.errors.toString() );
		saved.stopTest();
		waitFor( "the stop", () -> !saved.isRunning() );

		// The false answer keeps both scenarios. The repeated click removes B: its view stops
		// showing and its navigator node is gone.
		dialogs.confirms.add( false );
		click( popupItem( second, 1 ) );
		assertEquals( 2, saved.getScenarios().size() );
		click( popupItem( second, 1 ) );
		waitFor( "B removed", () -> !second.isShowing() );
		assertEquals( "[Remove the scenario \"B\"?, Remove the scenario \"B\"?]", dialogs.questions.toString() );
		assertEquals( "[A]", saved.getScenarios().stream().map( LoadScenario::getName ).toList().toString() );
		assertNull( navigatorItem( "Shop", "Saved", "B" ) );

		// A is now the only scenario, so removing it is refused and the second error entry names
		// the last-scenario rule.
		click( popupItem( ( ScenarioView )label( editor, "A" ).getParent(), 1 ) );
		assertEquals( "The last scenario of a load test cannot be removed.", dialogs.errors.get( 1 ) );
		assertEquals( 1, saved.getScenarios().size() );
	}

	/**
	 * Shows the popup menu of the scenario afresh and returns its item.
	 */
	private static JMenuItem popupItem( ScenarioView view, int index )
	{
		return onEdt( () -> {
			JPopupMenu popup = view.getComponentPopupMenu();
			// Hiding the menu first means one left open by an earlier call is shown again instead
			// of being kept as it was. The item is read after show.
			popup.setVisible( false );
			popup.show( view, 5, 5 );
			return ( JMenuItem )popup.getComponent( index );
		} );
	}

	@Test
	public void loadValueFromTheScenarioInspectorReachesTheGeneratorAndTheFieldFollowsItsChanges()
	{
		// Typing "3" with Enter must reach the generator component's LOAD property as the Long 3.
		// A command posted from outside with 7L must then show as "7" in the same field.
		JTextField load = loadField( openEditor() );
		type( load, "3" );
		waitFor( "3 VUs on the generator", () -> Long.valueOf( 3 ).equals( scenario.getSceneItem().getComponentById(
				scenario.getLoadProfile().getComponentId() ).getProperty( LoadProfile.LOAD ).getValue() ) );
		EventBus.getEventBus().post( new ProfilePropertyUpdateCommand( scenario.getId(), scenario.getLoadProfile(),
				LoadProfile.LOAD, 7L ) );
		waitFor( "7 in the field", () -> "7".equals( load.getText() ) );
	}

	@Test
	public void refusedLoadValuesPostNothing()
	{
		// Registering this test makes record receive every ProfilePropertyUpdateCommand posted
		// while the test runs.
		EventBus.getEventBus().register( this );
		JTextField load = loadField( openEditor() );
		// Both "-2" and the blank are refused: the field gets a tooltip and nothing is posted. So
		// the only recorded value is 4, after which the tooltip is cleared.
		type( load, "-2" );
		type( load, " " );
		assertNotNull( load.getToolTipText() );
		type( load, "4" );
		waitFor( "the valid value", () -> !posted.isEmpty() );
		assertEquals( "[4]", posted.stream().map( ProfilePropertyUpdateCommand::getNewValue ).toList().toString() );
		assertNull( load.getToolTipText() );
	}

	@Handler
	public void record( ProfilePropertyUpdateCommand command )
	{
		posted.add( command );
	}

	private static JTextField loadField( LoadUITestPanel editor )
	{
		// Pressing the scenario view selects it, so the shown inspector is the scenario inspector
		// holding the field named LoadProfile.LOAD.
		press( find( editor, ScenarioView.class ), 1, MouseEvent.BUTTON1 );
		waitFor( "scenario inspector", () -> editor.getShownInspector() instanceof ScenarioInspector );
		return field( editor, LoadProfile.LOAD );
	}

	private static JTextField field( LoadUITestPanel editor, String name )
	{
		// The field is looked up by component name in whichever inspector is shown at the time of
		// the call.
		return find( editor.getShownInspector(), JTextField.class, f -> name.equals( f.getName() ) );
	}

	/** Types the text into the field and presses Enter. */
	private static void type( JTextField field, String text )
	{
		onEdt( () -> {
			field.setText( text );
			field.postActionEvent();
			return null;
		} );
	}

	@Test
	public void scheduleTabSetsStartAndDurationThatTheRunAndTheSavedFileKeep() throws Exception
	{
		addTarget( "Browse" );
		LoadUITestPanel editor = openEditor();
		onEdt( () -> {
			editor.selectTab( LoadUISchedulerPageView.SCHEDULE );
			return null;
		} );
		SchedulerTimeEditor row = find( editor, SchedulerTimeEditor.class );
		// Before any edit, the row's label describes the default mode.
		label( row, "Starts with the test and runs for its duration" );
		press( row, 1, MouseEvent.BUTTON1 );
		waitFor( "scheduler inspector", () -> editor.getShownInspector() instanceof SchedulerInspector );
		// With duration 2 and the start untouched, the label reads a start of 0 seconds.
		type( field( editor, SchedulerInspector.DURATION ), "2" );
		label( row, "Starts after 0 seconds, runs for 2 seconds" );
		// dragging the bar by 1.5 s of the one-minute time line moves the start by a whole second
		int dx = onEdt( row::getWidth ) * 3 / 120;
		for( int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED } )
			onEdt( () -> {
				// The press is at x 10, and the drag and release are at 10 + dx, all 8 pixels
				// above the row's bottom edge.
				row.dispatchEvent( new MouseEvent( row, id, System.currentTimeMillis(), 0, id == MouseEvent.MOUSE_PRESSED ? 10
						: 10 + dx, row.getHeight() - 8, 1, false, MouseEvent.BUTTON1 ) );
				return null;
			} );
		label( row, "Starts after 1 seconds, runs for 2 seconds" );
		waitFor( "start in the inspector", () -> "1".equals( field( editor, SchedulerInspector.START_AT ).getText() ) );
		LoadUIOnOffDropDownSelector defaultMode = find( editor.getShownInspector(), LoadUIOnOffDropDownSelector.class );
		// Once start and duration are edited, the inspector's default-mode switch must read off.
		waitFor( "default mode off", () -> !defaultMode.isOnState() );

		// no users in the first second, then the profile's 5 for two seconds
		facade.startTest();
		waitFor( "the run", facade::isRunning );
		waitFor( "its end", () -> !facade.isRunning() );
		// Reads the running-VU samples of the first execution. The first sample must be 0 and the
		// largest 5. A length of 3000 to under 6000 ms covers the 1 s delay plus the 2 s run, with
		// slack.
		Execution run = facade.getExecutions().get( 0 );
		List<Execution.Sample> users = run.getSamples( facade.getProjectId(), StatisticUtils.RUNNING_VU, StatisticUtils.TOTAL,
				StatisticUtils.MAIN_SOURCE );
		assertEquals( 0, users.get( 0 ).value, 0 );
		assertEquals( 5, users.stream().mapToDouble( sample -> sample.value ).max().getAsDouble(), 0 );
		assertTrue( "length " + run.getLength(), run.getLength() >= 3000 && run.getLength() < 6000 );
		// A positive request count shows that the run's test case actually sent requests.
		assertTrue( server.getRequestCount() > 0 );

		// Saves to a temporary file and restarts the workbench on it, so the scheduler values come
		// back from the file: default mode false, start 1, duration 2.
		File file = File.createTempFile( "scheduled", ".xml" );
		file.deleteOnExit();
		project().save( file );
		frame = Workbench.start( file );
		ScenarioScheduler reopened = utils.asLoadUITest( ( LoadTestModelItem )navigatorItem( "Shop", "Load" ) ).getLoadTestFacade()
				.getScenarios().get( 0 ).getScenarioScheduler();
		assertEquals( "false 1 2", reopened.isDefaultMode() + " " + reopened.getStartAt() + " " + reopened.getDuration() );
	}
}
