/*
 * A modal progress dialog with an abort button, shown while a load test stops. The constructor
 * subscribes the dialog to the event bus and registers a test-runner task for PRE_STOP and
 * POST_STOP. For executions of this facade's project, PRE_STOP re-shows the dialog with a fresh
 * title, and POST_STOP switches the label to the preparing text and disables abort. A
 * TestCompletedNotification for the same project hides the dialog. Showing registers the dialog in
 * the EntryRegistry under a key derived from the load-test model item, and hiding unregisters it.
 * release undoes the task and bus registrations made by the constructor.
 */
package com.eviware.loadui.ui.view;

import com.eviware.loadui.api.events.notify.test.TestCompletedNotification;
import com.eviware.loadui.api.execution.Phase;
import com.eviware.loadui.api.execution.TestExecution;
import com.eviware.loadui.api.execution.TestExecutionTask;
import com.eviware.loadui.api.execution.TestRunner;
import com.eviware.loadui.ui.LoadUIUIModule;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.onboarding.EntryRegistry;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.welvitro.load.facade.LoadTestFacade;
import com.welvitro.loadui.controller.LoadUITestExecutionController;
import com.welvitro.ready.core.EventBus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import net.engio.mbassy.listener.Handler;

public class WaitForLoadTestToStopDialog extends JDialog implements Releasable {
	private static MessageSupport messages = MessageSupport.getMessages(WaitForLoadTestToStopDialog.class);
	private LoadTestFacade loadTestFacade;
	private final TestRunner testRunner;
	private final LoadUITestExecutionController executionController;
	private final TestExecutionTask executionTask;
	private JProgressBar progressBar;
	private JButton abortButton;
	/**
	 * TITLE is a format string; String.format fills it with the load test title.
	 */
	private static final String TITLE = messages.get("WaitForLoadTestToStopDialog.Title");
	private static final String LABEL = messages.get("WaitForLoadTestToStopDialog.StateWaiting");
	private static final String LABEL_CANCELED = messages.get("WaitForLoadTestToStopDialog.StateAborting");
	private static final String CANCEL_LABEL = messages.get("WaitForLoadTestToStopDialog.CancelAction");
	private final JLabel progressLabel;

	public WaitForLoadTestToStopDialog(final TestRunner testRunner, final LoadTestFacade loadTestFacade,
			final LoadUITestExecutionController executionController) throws HeadlessException {
		// The dialog is modal over the main frame, so while it is visible it blocks input to the
		// rest of that window.
		super(UISupport.getMainFrame(), String.format(TITLE, loadTestFacade.getTitle()), true);

		this.loadTestFacade = loadTestFacade;
		this.testRunner = testRunner;
		this.executionController = executionController;

		// Subscribes this instance so the @Handler method handleTestCompleted receives completion
		// notifications.
		EventBus.getEventBus().register(this);

		executionTask = new TestExecutionTask() {
			@Override
			public void invoke(TestExecution execution, Phase phase) {
				// Identity comparison of projects ignores executions whose canvas belongs to
				// another project.
				if (execution.getCanvas().getProject() == loadTestFacade.getProjectItem()) {
					switch (phase) {
					case PRE_STOP:
						// UI changes from the task are posted to the Swing event thread with
						// invokeLater rather than done in the task call itself.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// The title is rebuilt from the facade on every PRE_STOP, so it
								// shows the current title rather than the one from construction.
								setTitle(String.format(TITLE, loadTestFacade.getTitle()));
								setVisible(true);
							}
						});
						break;
					case POST_STOP:
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								// From POST_STOP on, the dialog shows the preparing text and abort
								// stays disabled until reset re-enables it on the next show.
								progressLabel.setText(messages.get("WaitForLoadTestToStopDialog.StatePreparing"));
								abortButton.setEnabled(false);
							}
						});
						break;
					default:
					}
				}
			};
		};
		testRunner.registerTask(executionTask, Phase.PRE_STOP, Phase.POST_STOP);

		// A fixed preferred size of 350 by 130 pixels with resizing turned off; unlike the start
		// dialog, it is not passed through screen scaling.
		setPreferredSize(new Dimension(350, 130));
		this.setResizable(false);
		progressBar = new JProgressBar(0, 100);

		JPanel panel = UISupport.createProgressBarPanel(progressBar, 10, true);

		getContentPane().setLayout(new BorderLayout());

		progressLabel = new JLabel(LABEL);
		progressLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));

		getContentPane().add(progressLabel, BorderLayout.NORTH);
		getContentPane().add(panel, BorderLayout.CENTER);
		ButtonBarBuilder builder = ButtonBarBuilder.createLeftToRightBuilder();
		builder.addGlue();
		abortButton = new JButton(new AbortAction());
		builder.addFixed(abortButton);
		builder.addGlue();
		builder.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		getContentPane().add(builder.getPanel(), BorderLayout.SOUTH);
		pack();
		// If the test is already running, the modal dialog opens now and this call returns only
		// after it is hidden; otherwise setVisible(false) only removes the registry entry.
		setVisible(loadTestFacade.getRunning());
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {

			// The key joins the model item id with a fixed suffix; the hide branch builds the same
			// key to unregister it.
			EntryRegistry.registerDialog(loadTestFacade.getLoadTestModelItem().getId() + "_LoadTestStopDialog", this,
					null);
			UISupport.centerDialog(this);
			// Reset runs on every show request, even when the module check below cancels it, so
			// the button and waiting text left over from a POST_STOP or an abort are restored.
			reset();
			// only show the dialog while the LoadUI module is active
			if (!UISupport.getActiveModuleId().equals(LoadUIUIModule.ID)) {
				// Returning skips super.setVisible, so the dialog stays hidden even though it was
				// already registered and centered.
				return;
			}
		} else {
			EntryRegistry.unRegisterDialog(loadTestFacade.getLoadTestModelItem().getId() + "_LoadTestStopDialog");
		}
		super.setVisible(visible);
	}

	private void reset() {
		abortButton.setEnabled(true);
		progressLabel.setText(LABEL);
	}

	@Override
	public void release() {
		// The same two phases as at registration are passed, so both task entries are removed.
		testRunner.unregisterTask(executionTask, Phase.PRE_STOP, Phase.POST_STOP);
		EventBus.getEventBus().unregister(this);
		removeAll();
	}

	private class AbortAction extends AbstractAction {
		public AbortAction() {
			super(CANCEL_LABEL);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Cancellation is requested first. If the controller already reports completion, the
			// dialog hides at once; otherwise it stays in the aborting state until a completion
			// notification hides it.
			executionController.cancel();
			abortButton.setEnabled(false);
			progressLabel.setText(LABEL_CANCELED);
			if (executionController.isCompleted()) {
				setVisible(false);
				return;
			}
		}
	}

	@Handler
	public void handleTestCompleted(TestCompletedNotification message) {
		// Notifications for other projects leave the dialog untouched.
		if (!loadTestFacade.isMyProject(message.getProjectId()))
			return;
		// Hiding is posted to the Swing event thread, like the task's UI updates.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				setVisible(false);
			}
		});
	}

}
