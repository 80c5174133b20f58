/*
 * Lets the user pick a language other than the default from a modal dialog and remove it through
 * the language service manager. Labels come from the resource bundle of the currently selected
 * language, which is looked up both at construction and on each run. If the removed language was
 * the selected one, the default language is selected instead and a REMOVE_LANGUAGE property change
 * is fired through the action's own support object, where its overridden listener methods register
 * listeners.
 */
package mil.peldaren.usace.hec.efmmapper.mapwindow.language.ui;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;

import mil.peldaren.usace.hec.efmmapper.mapwindow.language.Language;
import mil.peldaren.usace.hec.efmmapper.mapwindow.language.LanguageServiceManager;

public class RemoveLanguageAction extends AbstractAction {

    private final Window _parentWindow;
    OkCancelDialog dialog;
    PropertyChangeSupport _propertyChangeSupport;
    /**
     * Property name for the event fired when removing the selected language forces a switch; the
     * old value is the removed Language and the new value is the default Language.
     */
    public static final String REMOVE_LANGUAGE = "REMOVE_LANGUAGE";

    public RemoveLanguageAction(Window w) {
        ResourceBundle bundle =
                BundleResourceFactory.getBundle(
                        LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile());

        putValue("Name", bundle.getString("00078"));
        _parentWindow = w;
        // Listener registration is overridden below to use this object, so registered listeners
        // get only events fired here and none of AbstractAction's own changes such as enabled or
        // name.
        _propertyChangeSupport = new PropertyChangeSupport(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        ResourceBundle bundle =
                BundleResourceFactory.getBundle(
                        LanguageServiceManager.getDefault().getSelectedLanguage().getResourceFile());
        Set<Language> languages = LanguageServiceManager.getDefault().getLanguages();
        // Default languages are filtered out so they can never be offered for removal; if only the
        // default exists, the list is empty.
        String[] names = languages.stream()
                                    .filter(l -> !l.isDefault())
                                    .map(Language::getName)
                                    .collect(Collectors.toList()).toArray(new String[0]);
        String languageLabel = bundle.getString("00079");
        String removeLanguageTitle = bundle.getString("00080");
        ObjectSelectPanel<String> panel = new ObjectSelectPanel<>();

        panel.setData(languageLabel, names);

        OkCancelDialog dialog = new OkCancelDialog(_parentWindow, "Name", Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setTitle(removeLanguageTitle);
        dialog.setLocationRelativeTo(_parentWindow);
        dialog.setDialogPanel(panel);
        // pack comes after setDialogPanel so the dialog is sized to fit the selection panel.
        dialog.pack();

        dialog.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

               // Cancelling or closing the window only hides the dialog and removes nothing.
               if(e.getActionCommand().equals("CANCEL")||e.getActionCommand().equals("CLOSED")){ 
                   dialog.setVisible(false);
               }else{
                   try {
                        String languageName = panel.getSelectedItem();

                        // With no selection this returns, but the finally block still hides the
                        // dialog.
                        if (languageName == null) {
                            return;
                        }

                        Language language = LanguageServiceManager.getDefault().getLanguage(languageName);

                        // The selected-flag check below reads the same Language object that was
                        // fetched before removal.
                        LanguageServiceManager.getDefault().removeLanguage(language);

                        // A removed selected language falls back to the default one
                        if(language.isSelected()){
                            Set<Language> languages = LanguageServiceManager.getDefault().getLanguages();
                            
                            // Scans the remaining languages for the default one, selects it and
                            // notifies listeners; if none is marked default, nothing is selected
                            // and no event fires.
                            for(Language language1:languages){
                                if(language1.isDefault()){
                                    LanguageServiceManager.getDefault().selectLanguage(language1.getName());
                                    _propertyChangeSupport.firePropertyChange(REMOVE_LANGUAGE, language, language1);
                                    return;
                                }
                            }
                        }
                    } catch (IOException ex) {
                        // A failed removal or selection is logged, and the finally block hides the
                        // dialog on this path too.
                        Logger.getLogger(RemoveLanguageAction.class.getName()).log(Level.SEVERE, null, ex);
                        return;
                    }finally{
                        dialog.setVisible(false);
                    }
                   
                
               }
                               
                               
            }

        });

        // The dialog is application-modal, so this call blocks until the listener above hides it.
        dialog.setVisible(true);
    }
    
     @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        _propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        _propertyChangeSupport.removePropertyChangeListener(listener);
    }

}
