/*
 * Supplies one static helper that builds a Swing label whose foreground is the shared styles' gray
 * color.
 */
package com.eviware.loadui.ui.view.agent;

import com.eviware.soapui.ui.readydialog.support.ReadyApiStyles;

import javax.swing.JLabel;

public class AbstractAgentController {

    public static JLabel createGrayLabel(String text) {
        JLabel label = new JLabel(text);
        label.setForeground(ReadyApiStyles.Colors.GRAY);
        return label;
    }
}
