/*
 * Holds the widget references of a form screen for a subclass, which maps them from the inflated
 * layout and implements setViewModel.
 */
package app.databinding.layout;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the views of the help-us-translate form. Each field is assigned once in the constructor,
 * while mViewModel is left to setViewModel.
 */
public abstract class HelpUsTranslateBindingBase extends ViewDataBinding {
    /**
     * Not final, because setViewModel writes it and the subclass's onClick reads it. It stays null
     * until set, and taps are dropped while it is null.
     */
    public app.settings.LocalizationViewModel mViewModel;
    public final android.widget.EditText emailEditText;
    public final android.widget.EditText nameEditText;
    public final android.widget.Button submitButton;
    public final android.widget.Spinner languageSpinner;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.TextView tosText;


    /**
     * The parameters are positional. Swapping the two EditText arguments would still compile and
     * silently exchange emailEditText and nameEditText.
     */
    public HelpUsTranslateBindingBase(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.EditText emailEditText, android.widget.EditText nameEditText
        , android.widget.Button submitButton, android.widget.Spinner languageSpinner
        , androidx.appcompat.widget.Toolbar toolbar, android.widget.TextView tosText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emailEditText = emailEditText;
        this.nameEditText = nameEditText;
        this.submitButton = submitButton;
        this.languageSpinner = languageSpinner;
        this.toolbar = toolbar;
        this.tosText = tosText;
    }
    /**
     * The implementation records the model, marks a dirty bit and requests a rebind.
     */
    public abstract void setViewModel(app.settings.LocalizationViewModel viewModel);

}
