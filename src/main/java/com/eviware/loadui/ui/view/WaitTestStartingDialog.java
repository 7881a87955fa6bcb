/*
 * A modal dialog shown while a load test starts. The constructor registers a test-runner task for
 * PRE_START and POST_START. For executions of the given facade's project, PRE_START refreshes the
 * body text with the test title and shows the dialog, and POST_START hides it; both changes are
 * posted to the Swing event thread. setVisible centers the dialog and shows it only when the
 * LoadUI module is active. release removes the task registration for both phases.
 */
package com.eviware.loadui.ui.view;

import com.eviware.loadui.api.execution.Phase;
import com.eviware.loadui.api.execution.TestExecution;
import com.eviware.loadui.api.execution.TestExecutionTask;
import com.eviware.loadui.api.execution.TestRunner;
import com.eviware.loadui.ui.LoadUIUIModule;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.controller.LoadUITestExecutionController;
import com.welvitro.ready.util.ScreenHelper;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class WaitTestStartingDialog extends JDialog {
	private final TestRunner testRunner;
	private final LoadUITestExecutionController executionController;
	private final TestExecutionTask executionTask;
	private JProgressBar progressBar;
	private static MessageSupport messageSupport = MessageSupport.getMessages(WaitTestStartingDialog.class);
	private final JLabel progressLabel;

	public WaitTestStartingDialog(final TestRunner testRunner, final LoadTestFacade loadTest,
			final LoadUITestExecutionController executionController) {
		// The dialog is modal over the main frame, so while it is visible it blocks input to the
		// rest of that window.
		super(UISupport.getMainFrame(), messageSupport.get("WaitTestStartingDialog.Title"), true);

		this.testRunner = testRunner;
		this.executionController = executionController;

		executionTask = new TestExecutionTask() {
			@Override
			public void invoke(TestExecution execution, Phase phase) {
				// Identity comparison of projects ignores executions whose canvas belongs to
				// another project.
				if (execution.getCanvas().getProject() == loadTest.getProjectItem()) {
					switch (phase) {
					case PRE_START:
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// The body format string is filled with the title again at each
								// start, so it reflects the current title rather than the one from
								// construction.
								progressLabel.setText(String.format(messageSupport.get("WaitTestStartingDialog.Body"),
										loadTest.getTitle()));
								setVisible(true);
							}
						});
						break;
					case POST_START:
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								setVisible(false);
							}
						});
						break;
					default:
					}
				}
			}
		};
		testRunner.registerTask(executionTask, Phase.PRE_START, Phase.POST_START);

		// The size is ScreenHelper's scaling of 350 by 130, but pack below resets the size to the
		// preferred size of the contents.
		setSize(ScreenHelper.getScaledDimension(350, 130));
		progressBar = new JProgressBar(0, 100);

		JPanel panel = UISupport.createProgressBarPanel(progressBar, 10, true);
		// One centered column that grows and fills, with 8-pixel insets; wrap 1 puts the label and
		// the progress bar on separate rows.
		getContentPane().setLayout(new MigLayout("wrap 1, ins 8", "[grow, fill, al center]"));
		progressLabel = new JLabel();
		progressLabel.setText(String.format(messageSupport.get("WaitTestStartingDialog.Body"), loadTest.getTitle()));
		progressLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		getContentPane().add(progressLabel);
		getContentPane().add(panel);
		pack();
		this.setResizable(false);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			// Centering happens before the module check, so it runs even when the dialog then
			// stays hidden.
			UISupport.centerDialog(this);
			// only show the dialog while the LoadUI module is active
			if (!UISupport.getActiveModuleId().equals(LoadUIUIModule.ID)) {
				return;
			}
		}
		// Hiding is never held back by the module check; only showing is.
		super.setVisible(visible);
	}

	public void release() {
		// The same two phases as at registration are passed, so both task entries are removed.
		testRunner.unregisterTask(executionTask, Phase.PRE_START, Phase.POST_START);
		removeAll();
	}

}
