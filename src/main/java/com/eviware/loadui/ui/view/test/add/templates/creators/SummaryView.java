/*
 * Shows the read-only summary step of the template test wizard. getPanel builds a titled,
 * vertically scrolling HTML pane styled with the look-and-feel label font. configure fills that
 * pane by formatting a message template with the template settings, the assertions, the monitors
 * of every monitoring server and the added statistics. The pane exists only after getPanel has
 * run, so getPanel must come before configure.
 */
package com.eviware.loadui.ui.view.test.add.templates.creators;

import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUICreatorTemplate;
import com.eviware.loadui.ui.view.test.add.templates.helpers.LoadUITestFromTemplateCreator;
import com.eviware.loadui.ui.view.test.add.templates.helpers.TestCreatorContext;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.load.facade.LoadAssertion;
import com.welvitro.load.facade.LoadGeneratorType;
import com.welvitro.load.facade.MonitoringMonitor;
import com.welvitro.load.facade.MonitoringServer;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Font;

import javax.annotation.Nonnull;
import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;

import net.miginfocom.swing.MigLayout;

public class SummaryView extends TemplateConfigureCreatorView {
	private static final MessageSupport messageSupport = MessageSupport.getMessages(SummaryView.class);
	private Runnable onClose;

	/**
	 * Created in getPanel and replaced wholesale by each configure call; null until getPanel runs.
	 */
	private JEditorPane contentLabel;

	public SummaryView(@Nonnull LoadUITestFromTemplateCreator testFromTemplateCreator, Runnable onClose) {
		super(testFromTemplateCreator);

		this.onClose = onClose;
	}

	@Override
	public JPanel getPanel() {
		// One wrapping column: the title row keeps its natural height and the second row grows to
		// fill with the scroll pane, inside 8-pixel margins.
		JPanel contentPanel = new JPanel(new MigLayout("wrap", "8[grow, fill]8", "8[]8[grow, fill]8"));
		contentPanel.setBorder(BorderFactory.createEmptyBorder());

		JLabel menuLabel = new JLabel(messageSupport.get("SummaryCreatorView.Item.MainLabel"));
		menuLabel.setFont(GlobalStyles.titleFont());
		contentPanel.add(menuLabel);

		JPanel panel = new JPanel(new MigLayout("", "left", "top"));

		// The HTML content type lets the <br/> separators built in configure render as line
		// breaks.
		contentLabel = new JEditorPane("text/html", "");
		contentLabel.setEditable(false);
		contentLabel.setBorder(null);
		contentLabel.setOpaque(true);

		// Copies the label font family and size into the stylesheet so the summary matches plain
		// Swing labels; a 12-point font yields font-size: 12pt.
		Font font = UIManager.getFont("Label.font");
		String bodyRule = new StringBuilder("body { font-family: ").append(font.getFamily()).append("; ")
				.append("font-size: ").append(font.getSize()).append("pt; }")
				.append("table {cellpadding: 0;  cellspacing: 0; border: 0; width: 100%; }").toString();
		((HTMLDocument)contentLabel.getDocument()).getStyleSheet().addRule(bodyRule);

		panel.add(contentLabel);

		CommonJScrollPane scrollView = new CommonJScrollPane(panel, CommonJScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				CommonJScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		contentPanel.add(scrollView);
		return contentPanel;
	}


	@Override
	public String getLabel() {
		return messageSupport.get("SummaryCreatorView.Menu.ItemName");
	}

	/**
	 * Truncates to whole seconds, then picks the largest unit that divides exactly: 500 gives 500
	 * millisecond(s), 7200000 gives 2 hour(s), 120000 gives 2 minute(s), 90000 gives 90 second(s),
	 * and 1500 gives 1 second(s).
	 */
	private String msToStr(long ms) {
		long sec = ms / 1000;

		if (sec == 0 && ms > 0)
			return String.valueOf(ms) + " millisecond(s)";
		// The quotient test stops zero seconds from matching, since 0 % 3600 is also 0; 0 ms falls
		// through to 0 second(s).
		if (sec % 3600 == 0 && sec / 3600 > 0)
			return String.valueOf(sec / 3600) + " hour(s)";
		else if (sec % 60 == 0 && sec / 60 > 0)
			return String.valueOf(sec / 60) + " minute(s)";
		else
			return String.valueOf(sec) + " second(s)";
	}

	/**
	 * Only virtual-user generation gets a wait-time row; other generator types fill that template
	 * slot with an empty string.
	 */
	private String getWaitTimeRow(TestCreatorContext context) {
		LoadUICreatorTemplate creatorTemplate = context.getLoadUICreatorTemplate();

		if (creatorTemplate.getLoadProfileType().getLoadGeneratorType() == LoadGeneratorType.VUS) {
			return String.format(messageSupport.get("SummaryView.WaitTimeTemplate"),
					msToStr(creatorTemplate.getWaitTime()));
		}

		return "";
	}

	@Override
	public boolean configure(TestCreatorContext context) {
		// Entries are joined with <br/>; the first flag prevents a leading break, and no
		// assertions give an empty string.
		StringBuilder assertionsStr = new StringBuilder();
		boolean first = true;
		for (LoadAssertion a : context.getLoadTestFacade().getAssertions()) {
			if (first)
				first = false;
			else
				assertionsStr.append("<br/>");

			assertionsStr.append(a.getShortDescription());
		}

		//monitoring
		StringBuilder monitorsStr = new StringBuilder();
		first = true;
		// Monitors of all servers are flattened into one list; first is reset above so this list
		// gets its own separator handling.
		for (MonitoringServer server : context.getLoadTestFacade().getMonitoringServers()) {
			for (MonitoringMonitor monitor : server.getMonitors()) {
				if (first)
					first = false;
				else
					monitorsStr.append("<br/>");

				monitorsStr.append(monitor.getName());
			}
		}

		// Argument order must match the SummaryView.SummaryTemplate placeholders: caption,
		// duration, distribution, profile, generator label, users, wait row, think time, warm-up,
		// assertions, statistics, monitors, monitor statistics.
		contentLabel.setText(String.format(messageSupport.get("SummaryView.SummaryTemplate"),
				context.getLoadUICreatorTemplate().getCaption(),
				msToStr(context.getLoadUICreatorTemplate().getDuration()),
				context.getLoadUICreatorTemplate().getLoadDistributionType().name(),
				context.getLoadUICreatorTemplate().getLoadProfileType().getName(),
				context.getLoadUICreatorTemplate().getLoadProfileType().getLoadGeneratorType().getSimpleLabel(),
				context.getLoadUICreatorTemplate().getVus(),
				getWaitTimeRow(context),
				msToStr(context.getLoadUICreatorTemplate().getThinkTime()),
				msToStr(context.getLoadUICreatorTemplate().getWarmUpTime()),
				assertionsStr.toString(),
				context.getAddedStatistics(),
				monitorsStr.toString(),
				context.getAddedMonitorStatistics()
		));

		contentLabel.revalidate();

		// Reports success only when the context already holds a load test model item.
		if (context.getLoadTestModelItem() != null)
			return true;
		else
			return false;
	}

	@Override
	public void storeState() {

	}

	@Override
	public void loadState() {

	}
}
