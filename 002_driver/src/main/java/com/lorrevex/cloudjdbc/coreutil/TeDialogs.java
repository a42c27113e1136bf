/*
 * Shows the driver's modal Swing dialogs through JOptionPane; each call blocks until the user
 * closes it. collectUserKeys returns a LinkedHashMap keyed by TEKEY_USER and then TEKEY_LICENSE,
 * in that order. The warning and command-reference dialogs have no parent, so they are centred on
 * the screen; showVersion uses the parent it is given.
 */
package com.lorrevex.cloudjdbc.coreutil;

import com.lorrevex.cloudjdbc.iface.ConnectionBeanInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.LinkedHashMap;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The driver's dialogs, for a JDBC host that has a screen.
 */
public class TeDialogs {
    /**
     * Keys of the map that collectUserKeys returns; callers read the values under these names.
     */
    public static final String TEKEY_USER = "user";
    public static final String TEKEY_LICENSE = "license";
    private static final String TITLE = "LorreVex Cloud JDBC";

    /**
     * Asks for the user and the license: OK with both filled gives them, Cancel or an empty field
     * gives null.
     */
    public static LinkedHashMap<String, String> collectUserKeys() {
        JTextField user = new JTextField(24);
        JTextField license = new JTextField(24);
        // A single column with as many rows as are added, so each label sits above its field.
        JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel("User name"));
        panel.add(user);
        panel.add(new JLabel("License key"));
        panel.add(license);
        // Closing the window gives CLOSED_OPTION, which, like Cancel, leads to null on the next
        // line.
        int answer = JOptionPane.showConfirmDialog(null, panel, TITLE+" - Register", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Fields are trimmed before the check, so a field holding only spaces counts as empty.
        if (answer != JOptionPane.OK_OPTION || user.getText().trim().isEmpty() || license.getText().trim().isEmpty()) {
            return null;
        }
        LinkedHashMap<String, String> keys = new LinkedHashMap<String, String>();
        keys.put(TEKEY_USER, user.getText().trim());
        keys.put(TEKEY_LICENSE, license.getText().trim());
        return keys;
    }

    public static void showWarning(String message) {
        JOptionPane.showMessageDialog(null, message, TITLE, JOptionPane.WARNING_MESSAGE);
    }

    public static void showVersion(Component parent) {
        // 6.5 matches the major and minor versions that LorreVexDriver reports, so change both
        // together.
        JOptionPane.showMessageDialog(parent, "Driver version 6.5", TITLE+" - Version", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showCommandReference(ConnectionBeanInterface bean) {
        String[][] rows = {
            {"SHOW VERSION", "Show the driver versions"},
            {"SHOW LICENSE", "Display your active registered license"},
            {"REGISTER", "Register your license"},
            {"FDBC HELP", "How you got here.  Shortcut FUSION HELP"},
            {"", ""},
            {"How To's", ""},
            {"MANAGE YOUR SUBSCRIPTION", "Go to https://www.dbvendor.example and click on the 'Log In' in the menu"},
            {"MANAGE YOUR PAYMENTS", "Go to https://www.dbvendor.example and click on the Strip icon in the menu"},
        };
        JTable table = new JTable(rows, new String[] {"Command Reference", ""});
        // Disabled so cells can be neither edited nor selected; the table is only for reading.
        table.setEnabled(false);
        // The height fits all eight rows without scrolling; with 16-pixel rows, for example, 16
        // times 8 gives 128.
        table.setPreferredScrollableViewportSize(new Dimension(900, table.getRowHeight()*rows.length));
        table.getColumnModel().getColumn(0).setPreferredWidth(250);
        table.getColumnModel().getColumn(1).setPreferredWidth(650);
        // The title carries the connection's host, so the user can tell which connection opened
        // the dialog.
        JOptionPane.showMessageDialog(null, new JScrollPane(table), TITLE+" - "+bean.getHost(), JOptionPane.PLAIN_MESSAGE);
    }
}
