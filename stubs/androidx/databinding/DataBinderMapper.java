// Stand-in for androidx.databinding.DataBinderMapper (data-binding runtime, not served here); only the members the app's mapper uses.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/** Makes the binding class of a layout from its inflated views. */
public abstract class DataBinderMapper {

  /** The binding for a layout inflated under one root view, or null if this mapper does not know the layout. */
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId);

  /** The binding for a merge layout inflated as several views, or null. */
  public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId);

  /** Mappers of the libraries this one builds on. */
  public List<DataBinderMapper> collectDependencies() {
    return Collections.emptyList();
  }
}
