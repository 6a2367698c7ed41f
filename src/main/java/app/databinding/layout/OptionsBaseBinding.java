/*
 * Holds a Toolbar, a RadioGroup and four RadioButtons for a subclass that finds them in the
 * inflated layout. It declares no view-model variable.
 */
package app.databinding.layout;

import androidx.databinding.ViewDataBinding;

public abstract class OptionsBaseBinding extends ViewDataBinding {
    public final android.widget.RadioButton radioButton1;
    public final android.widget.RadioButton radioButton2;
    public final android.widget.RadioButton radioButton3;
    public final android.widget.RadioButton radioButton4;
    public final android.widget.RadioGroup radioGroup1;
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * The four RadioButtons share one type, so callers must keep this order. OptionsBinding passes
     * slots 3 to 6 for radioButton1 to radioButton4, slot 2 for the group and slot 1 for the
     * toolbar.
     */
    public OptionsBaseBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , android.widget.RadioButton radioButton1, android.widget.RadioButton radioButton2
        , android.widget.RadioButton radioButton3, android.widget.RadioButton radioButton4
        , android.widget.RadioGroup radioGroup1, androidx.appcompat.widget.Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.radioButton1 = radioButton1;
        this.radioButton2 = radioButton2;
        this.radioButton3 = radioButton3;
        this.radioButton4 = radioButton4;
        this.radioGroup1 = radioGroup1;
        this.toolbar = toolbar;
    }

}
