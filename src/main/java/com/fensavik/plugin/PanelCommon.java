/*
 * Builds the module picker that ManifestWriter opens: a combo box over
 * ManifestWriter.moduleAppName and a NEXT button. A hidden label holds the current choice; it
 * starts as the first name and is updated by the combo box listener. NEXT closes the picker and
 * opens a frame holding a PanelSettings built from that label's text.
 */
package com.fensavik.plugin;

import com.intellij.openapi.ui.Messages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.json.JSONException;

class PanelCommon extends JPanel {

    public PanelCommon(JFrame frame) {

        JPanel buttonPanel = new JPanel();
        JLabel label = new JLabel("Choise Android App Module:");
        buttonPanel.add(label);

        // get(0) relies on ManifestWriter's empty-list check; the label is hidden and only stores
        // the choice for NEXT.
        JLabel labelChoise = new JLabel(ManifestWriter.moduleAppName.get(0));
        labelChoise.setAlignmentX(Component.LEFT_ALIGNMENT);
        buttonPanel.add(labelChoise);
        labelChoise.setVisible(false);

        ActionListener actionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Fires on picking an item and, since the box is editable, on committing typed
                // text, so the stored name can be one not in the list.
                JComboBox comboBox = (JComboBox) actionEvent.getSource();
                String msg = (String) comboBox.getSelectedItem();
                labelChoise.setText(msg);
            }
        };

        JComboBox editComboBox = new JComboBox( ManifestWriter.moduleAppName.toArray());
        editComboBox.setEditable(true);
        editComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        editComboBox.addActionListener(actionListener);
        editComboBox.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        buttonPanel.add(editComboBox);

        JButton button = new JButton("NEXT");
        button.addActionListener(e -> {

            // The picker is disposed before the settings frame is built, so if PanelSettings
            // fails, no window stays open.
            frame.setVisible(false); //you can't see me!
            frame.dispose(); //Destroy the JFrame object


            JFrame frameSettings = new JFrame("101XP Plugin");
            frameSettings.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            try {
                // If PanelSettings throws, a message is shown and no settings frame.
                frameSettings.add(new PanelSettings(labelChoise.getText(), frameSettings));
                frameSettings.setSize(800, 600);
                frameSettings.setLocationRelativeTo(null);
                frameSettings.setVisible(true);
            } catch (IOException ee) {
                Messages.showMessageDialog("showWindowChoise fail IOException e:" + ee.getMessage(), "Information", Messages.getInformationIcon());
            } catch (JSONException ee) {
                Messages.showMessageDialog("showWindowChoise fail JSONException e:" + ee.getMessage(), "Information", Messages.getInformationIcon());
            }


        });
                buttonPanel.add(button);
        setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
        // Stacks the label, combo box and button top to bottom in the order they were added.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        add(buttonPanel);
    }
}
