/*
 * Edits an existing language other than the default in two modal steps: the user picks a language
 * by name, then changes its name, resource file and program association in a description dialog.
 * On confirmation the name is checked for emptiness and uniqueness. If the association flipped,
 * the language object is moved between the program-wide source and the current project. The new
 * values are then written into the Language, which is validated and selected, and a LANGUAGE
 * property change is fired. If validation fails, the language is marked invalid and, when it was
 * the selected one, the default language is selected instead. The two dialogs are held in fields
 * that the inner listeners read, so each listener acts on the dialog created by the most recent
 * run.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.ui;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import mil.peldaren.usace.hec.efmmapper.mapwindow.db.Project;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.LanguageServiceManager;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.source.ProgramLanguageSource;

public class UpdateLanguageAction extends AbstractAction {
    
    OkCancelDialog _okCancelDialog;
    LangauageDescriptionDialog _languageDialog;
    private final Window _parentWindow;
    
    public UpdateLanguageAction(Window w) {
        ResourceBundle bundle =
                    BundleResourceFactory.getBundle(
                            LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile());

        putValue("Name", bundle.getString("00082"));

        _parentWindow = w;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
       
        ResourceBundle bundle =
                BundleResourceFactory.getBundle(
                        LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile());

        String updateLangauageTitle = bundle.getString("00081");
        String nameLabel = bundle.getString("00083");
        Set<Language> languages = LanguageServiceManager.getDefault().getLanguages();
        // The default language is excluded, so it can never be edited here.
        String[] names = languages.stream().filter(l -> !l.isDefault())
                .map(Language::getName)
                .collect(Collectors.toList())
                .toArray(new String[0]);
        
        ObjectSelectPanel<String> objectSelectPanel = new ObjectSelectPanel<>();
        objectSelectPanel.setData(nameLabel, names);
        _okCancelDialog = new OkCancelDialog(_parentWindow, updateLangauageTitle, Dialog.ModalityType.APPLICATION_MODAL);
        _okCancelDialog.setDialogPanel(objectSelectPanel);
        // The listener keeps the panel so it can read the selection after OK is pressed.
        _okCancelDialog.addActionListener(new SelectLanguageActionListener(objectSelectPanel));
        _okCancelDialog.pack();
        _okCancelDialog.setLocationRelativeTo(_parentWindow);
        // Modal, so this blocks until the selection listener hides the dialog.
        _okCancelDialog.setVisible(true);
       
    }

    private class SelectLanguageActionListener implements ActionListener {

        private final ObjectSelectPanel<String> _panel;

        private SelectLanguageActionListener(ObjectSelectPanel<String> panel) {
            _panel = panel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Hidden on every command, so the selection dialog is closed before the description
            // dialog opens.
            _okCancelDialog.setVisible(false);

            if (e.getActionCommand().equals("CANCEL") || e.getActionCommand().equals("CLOSED")) {
                return;
            }
             
            String languageName = _panel.getSelectedItem();
            if (languageName == null) {
                return;
            }

            ResourceBundle bundle =
                    BundleResourceFactory.getBundle(
                            LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile());

            String updateLangauageTitle = bundle.getString("00081");

            Set<Language> languages = LanguageServiceManager.getDefault().getLanguages();
            // The language is found again by name in the current set, and the first match is used.
            List<Language> collect = languages.stream().filter(l -> l.getName().equals(languageName)).collect(Collectors.toList());
            
            Language language=collect.get(0);
            
            _languageDialog = new LangauageDescriptionDialog(_parentWindow, Dialog.ModalityType.APPLICATION_MODAL);
            _languageDialog.setTitle(updateLangauageTitle);
            _languageDialog.setLanguageName(language.getName());
            _languageDialog.setResourceFile(language.getResourceFile());
            // The dialog is prefilled with the language's current values.
            _languageDialog.setAssociateWithProgram(language.isAssociated());
            // The listener is bound to this Language object, and edits are written straight into
            // it.
            _languageDialog.addActionListener(new DialogActionListener(language));
            _languageDialog.pack();
            _languageDialog.setLocationRelativeTo(_parentWindow);
            _languageDialog.setVisible(true);
        }
    }
   

    private class DialogActionListener implements ActionListener {

        private final Language _selectedLanguage;

        public DialogActionListener(Language selectedLanguage) {
            _selectedLanguage = selectedLanguage;
        }

        @Override
        public void actionPerformed(ActionEvent e) {


            ResourceBundle bundle
                    = BundleResourceFactory.getBundle(LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile());
            String errorLabel = bundle.getString("00004");

            // Any command other than CANCEL is handled as a confirmation.
            if (e.getActionCommand().equals("CANCEL")) {
                _languageDialog.setVisible(false);
            } else {

                File f = _languageDialog.getResourceFile();
                String name = _languageDialog.getLanguageName();
                boolean isAssociated = _languageDialog.associateWithProgram();

                StringBuilder errorMessage = new StringBuilder();

                // Both checks append, so one message can report both problems. For example, a name
                // that another language already uses gives the duplicate-name text.
                if (name == null || name.isEmpty()) {
                    errorMessage.append("Invalid Langage Name. The name value can't be empty.");
                }

                Set<Language> languages = LanguageServiceManager.getDefault().getLanguages();

                for (Language language : languages) {
                    // Identity comparison lets the language being edited keep its own name.
                    if (language != _selectedLanguage) {
                        if (name != null && language.getName().equals(name)) {
                            errorMessage.append("Invalid Langage Name. The name is already used in another language.");
                        }
                    }
                }

                String msg = errorMessage.toString();

                if (!msg.isEmpty()) {
                    JOptionPane.showMessageDialog(_languageDialog, msg, errorLabel, JOptionPane.ERROR_MESSAGE);
                    // Returns before hiding, so the dialog stays open for the user to correct the
                    // input.
                    return;
                }

                // Move the language between program and project sources when its association changed
                if(isAssociated!=_selectedLanguage.isAssociated()) {
                    
                     String oldName = _selectedLanguage.getName();
                     // The predicate matches the old name, captured before setName below changes
                     // it.
                     Predicate<Language> p = l -> l.getName().equals(oldName);
                     
                     // Unchecked moves the language from the program source into the current
                     // project; checked moves it from the project back into the program source.
                     if(!isAssociated){
                         ProgramLanguageSource.getDefault().removeLanguage(p);
                         Project.getCurrentProject().addLanguage(_selectedLanguage);
                     }else{
                         Project.getCurrentProject().removeLanguage(p);
                         ProgramLanguageSource.getDefault().addLanguage(_selectedLanguage);
                     }
                }else{
                     try {
                         // The manager is saved here only when the association did not change.
                         LanguageServiceManager.getDefault().save();
                     } catch (IOException ex) {
                         Logger.getLogger(UpdateLanguageAction.class.getName()).log(Level.SEVERE, null, ex);
                     }
                 }
                
                // The new values are written into the Language only after any move between
                // sources.
                _selectedLanguage.setName(name);
                _selectedLanguage.setResourceFile(f);
                _selectedLanguage.setAssociated(isAssociated);

                // Captured before selection so the failure path can tell whether the edited
                // language was the one in use.
                Language oldSelectedLanguage = LanguageServiceManager.getDefault().getSelectedLanguage();

                try {
                    // If validation throws IOException, the catch below marks the language
                    // invalid. On success the edited language becomes the selected one, and the
                    // ResourceBundle cache is cleared so bundles are loaded afresh.
                    LanguageServiceManager.getDefault().validateLanguage(_selectedLanguage);
                    _selectedLanguage.setValid(true);

                    LanguageServiceManager.getDefault().selectLanguage(_selectedLanguage.getName());
                    ResourceBundle.clearCache();

                    // Uses AbstractAction's own property-change support. The null old value means
                    // the event is always delivered, even for the same language.
                    UpdateLanguageAction.this.firePropertyChange("LANGUAGE", null, _selectedLanguage);

                } catch (IOException ioex) {
                    _selectedLanguage.setValid(false);

                    // The fallback to the default applies only when the failing language was the
                    // one selected before this edit.
                    if (_selectedLanguage.equals(oldSelectedLanguage)) {
                        try {
                            LanguageServiceManager.getDefault().selectLanguage(LanguageServiceManager.getDefault().getDefaultLanguage().getName());
                            ResourceBundle.clearCache();
                            UpdateLanguageAction.this.firePropertyChange("LANGUAGE", null, LanguageServiceManager.getDefault().getDefaultLanguage());
                        } catch (IOException ex) {
                            Logger.getLogger(UpdateLanguageAction.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }

                    // After the error is shown, the flow continues: it saves if needed and hides
                    // the dialog.
                    JOptionPane.showMessageDialog(_languageDialog, ioex.getMessage(), errorLabel, JOptionPane.ERROR_MESSAGE);
                }

                // Only languages associated with the program trigger this save; project languages
                // are not saved here.
                if (_selectedLanguage.isAssociated()) {
                    try {
                        LanguageServiceManager.getDefault().save();
                    } catch (IOException ex) {
                        Logger.getLogger(UpdateLanguageAction.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                
                _languageDialog.setVisible(false);
            }

        }

    }

}
