// Stand-in for the R class of the data-binding runtime library (not served here); its one id is declared in the app's res/values/ids.xml.
package androidx.databinding.library;

public final class R {
  public static final class id {
    /** Tag key under which a root view holds its binding. */
    public static final int dataBinding = com.renbetec.R.id.dataBinding;
  }
}
