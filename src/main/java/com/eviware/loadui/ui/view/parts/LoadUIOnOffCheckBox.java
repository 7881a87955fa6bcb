/*
 * A two-state switch drawn by hand: a rounded bar with the thumb on the left when off and on the
 * right when on, and the current label in the free half. A mouse release inside the preferred-size
 * area toggles it. setSelected swaps the label and colours along with the model state. The size
 * comes from the wider label and is computed once.
 */
package com.eviware.loadui.ui.view.parts;

import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;

public class LoadUIOnOffCheckBox extends AbstractButton {
	private static final Color BORDER_COLOR = ReadyApiStyles.Colors.ON_OFF_BORDER;
	private static final Color FALSE_BACKGROUND_COLOR = ReadyApiStyles.Colors.ON_OFF_FALSE_BG;
	private static final Color FALSE_FOREGROUND_COLOR = ReadyApiStyles.Colors.ON_OFF_FALSE_TEXT;
	private static final Color TRUE_BACKGROUND_COLOR = ReadyApiStyles.Colors.ON_OFF_TRUE_BG;
	private static final Color TRUE_FOREGROUND_COLOR = ReadyApiStyles.Colors.ON_OFF_TRUE_TEXT;

	private static final int GAP = 3; // between slider and text

	private final String trueLabel;
	private final String falseLabel;
	/**
	 * Total width, filled by the first getPreferredSize call.
	 */
	private int globalWidth = 0;
	/**
	 * Thumb size, null until the first getPreferredSize call.
	 */
	private Dimension thumbBounds;

	public LoadUIOnOffCheckBox() {
		this("ON", "OFF");
	}

	public LoadUIOnOffCheckBox(final String trueLabel, final String falseLabel) {
		this.trueLabel = trueLabel;
		this.falseLabel = falseLabel;
		setModel(new DefaultButtonModel());

		setSelected(false);

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// The hit area is the preferred-size rectangle measured from the top-left corner.
				if (new Rectangle(LoadUIOnOffCheckBox.this.getPreferredSize())
						.contains(e.getPoint())) {
					setSelected(!isSelected());
				}
			}
		});
	}

	@Override
	public Dimension getPreferredSize() {
		// Measured once and cached, so later font changes are not measured again. Example: labels
		// 20 and 26 px wide give max 26, a thumb 32 wide and font height plus 4 tall, and a total
		// width of 26 + 32 + 6 = 64.
		if (thumbBounds == null) {
			double trueLength = getFontMetrics(getFont()).stringWidth(trueLabel);
			double falseLength = getFontMetrics(getFont()).stringWidth(
					falseLabel);

			int max = (int) Math.max(trueLength, falseLength);

			thumbBounds = new Dimension(max + GAP * 2, getFontMetrics(getFont())
					.getHeight() + 4);
			globalWidth = max + thumbBounds.width + GAP * 2;
		}
		return new Dimension(globalWidth, thumbBounds.height);
	}

	@Override
	public void setSelected(boolean b) {
		// Returns only when the state and its text are already set, so the constructor's
		// setSelected(false) sets the off text and colours of the unselected model.
		if (b == isSelected() && getText().equals(b ? trueLabel : falseLabel)) {
			return;
		}
		if (b) {
			setText(trueLabel);
			setForeground(TRUE_FOREGROUND_COLOR);
			setBackground(TRUE_BACKGROUND_COLOR);
		} else {
			setBackground(FALSE_BACKGROUND_COLOR);
			setForeground(FALSE_FOREGROUND_COLOR);
			setText(falseLabel);
		}
		super.setSelected(b);
	}

	/**
	 * Width and height always report the preferred size, ignoring the bounds a layout gave.
	 */
	@Override
	public int getHeight() {
		return getPreferredSize().height;
	}

	@Override
	public int getWidth() {
		return getPreferredSize().width;
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getBackground());
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);

		g2.setColor(BORDER_COLOR);
		g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, 8, 8);

		// thumbBounds is already set by the getWidth call above, which goes through
		// getPreferredSize. x is the thumb's left edge and lx the start of the label area.
		int x = 0;
		int lx = 0;
		if (!isSelected()) {
			lx = thumbBounds.width;
		} else {
			x = thumbBounds.width;
		}

		int y = 0;
		int w = thumbBounds.width;
		int h = thumbBounds.height;

		g2.setColor(GlobalStyles.getDefaultPanelBackgroundColor());
		g2.fillRoundRect(x, y, w - 1, h - 1, 8, 8);

		g2.setColor(BORDER_COLOR);
		g2.drawRoundRect(x, y, w - 1, h - 1, 8, 8);

		g2.setColor(getForeground());
		g2.setFont(getFont());
		// Centres the text in the space beside the thumb; with width 64, thumb 32 and text 20, dx
		// is 6.
		int dx = (getWidth() - w - getFontMetrics(getFont()).stringWidth(
				getText())) / 2;
		// Baseline at three quarters of the thumb height.
		g2.drawString(getText(), lx + dx, y + h / 2 + h / 4);
	}

	public String getTrueLabel() {
		return this.trueLabel;
	}

	/**
	 * Reads the state from the label text rather than from the model.
	 */
	public boolean isChecked() {
		return this.trueLabel.equals(this.getText());
	}
}
