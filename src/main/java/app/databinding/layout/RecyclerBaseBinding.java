/*
 * Holds the RecyclerView and Toolbar of a list screen for RecyclerScreenBinding, which maps them
 * from the layout.
 */
package app.databinding.layout;

import androidx.databinding.ViewDataBinding;

public abstract class RecyclerBaseBinding extends ViewDataBinding {
    public final androidx.recyclerview.widget.RecyclerView recyclerView1;
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * The RecyclerView comes first here, the reverse of its slot order: it is slot 2 and the
     * Toolbar is slot 1.
     */
    public RecyclerBaseBinding(Object _bindingComponent, android.view.View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView1
        , androidx.appcompat.widget.Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView1 = recyclerView1;
        this.toolbar = toolbar;
    }

}
