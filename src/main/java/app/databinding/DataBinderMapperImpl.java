/*
 * Maps an inflated layout to the binding class generated for it. getDataBinder turns the framework
 * layout resource ID into a local index through LAYOUT_IDS. It then reads the root view's tag,
 * which names the layout folder and file the view was inflated from, and builds the matching
 * binding. collectDependencies returns the base-adapters mapper as the one dependency of this
 * mapper. The static table is filled during class initialization, so it is complete before any
 * lookup.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.databinding.layout.ActivatedBinding;
import app.databinding.layout.AlarmNotWorkingBinding;
import app.databinding.layout.BackupBinding;
import app.databinding.layout.CompletedBinding;
import app.databinding.layout.ContactUsBinding;
import app.databinding.layout.OptionsBinding;
import app.databinding.layout.RecyclerScreenBinding;
import app.databinding.layout.ReminderEditAltBinding;
import app.databinding.layout.ReminderEditBinding;
import app.databinding.layout.ReminderListBinding;
import app.databinding.layout.HelpUsTranslateBinding;

import com.renbetec.R;

import java.util.ArrayList;
import java.util.List;

import androidx.databinding.DataBindingComponent;

public class DataBinderMapperImpl extends androidx.databinding.DataBinderMapper {

  /**
   * Keys are layout resource IDs and values are the local indices 1 to 10 that the switch in
   * getDataBinder uses. SparseIntArray.get returns 0 for an absent key, so 0 is never used as an
   * index and the lookup tests for a value above zero. The initial capacity of 10 matches the ten
   * entries put below.
   */
  public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(10);

  static {
    LAYOUT_IDS.put(R.layout.activity_activated, 1);
    LAYOUT_IDS.put(R.layout.activity_alarm_not_working, 2);
    LAYOUT_IDS.put(R.layout.activity_backup, 3);
    LAYOUT_IDS.put(R.layout.activity_completed, 4);
    LAYOUT_IDS.put(R.layout.activity_contact_us, 5);
    LAYOUT_IDS.put(R.layout.activity_details, 6);
    LAYOUT_IDS.put(R.layout.activity_help_us_translate, 7);
    LAYOUT_IDS.put(R.layout.activity_main, 8);
    LAYOUT_IDS.put(R.layout.activity_reminder_period, 9);
    LAYOUT_IDS.put(R.layout.activity_settings_snooze, 10);
  }

  @Override
  public List<androidx.databinding.DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added on the next line.
    ArrayList<androidx.databinding.DataBinderMapper> result = new ArrayList<androidx.databinding.DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Example: a view inflated from activity_details gives 6 and reaches that case. A layout ID
    // missing from the table gives 0, skips the whole block and returns null.
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is a string such as the folder and file name with a _0 suffix, compared against
      // fixed literals. A view with no tag cannot be matched to any variant, so it fails at once
      // instead of falling through to null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_activated_0".equals(tag)) {
            return new ActivatedBinding(bindingComponent, view);
          }
          // Each case throws when the tag matches no known variant of that layout rather than
          // returning null, so a tag mismatch shows up as an error and not as a missing binding.
          throw new IllegalArgumentException("The tag for activity_activated is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_alarm_not_working_0".equals(tag)) {
            return new AlarmNotWorkingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_alarm_not_working is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_backup_0".equals(tag)) {
            return new BackupBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_backup is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_completed_0".equals(tag)) {
            return new CompletedBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_completed is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_contact_us_0".equals(tag)) {
            return new ContactUsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_contact_us is invalid. Received: " + tag);
        }
        // activity_details is the only layout with two variants. A tag from the layout-iw-ldrtl
        // folder builds ReminderEditAltBinding, and one from the default layout folder builds
        // ReminderEditBinding. The two literals differ, so the order of the checks does not change
        // the result.
        case  6: {
          if ("layout-iw-ldrtl/activity_details_0".equals(tag)) {
            return new ReminderEditAltBinding(bindingComponent, view);
          }
          if ("layout/activity_details_0".equals(tag)) {
            return new ReminderEditBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_details is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_help_us_translate_0".equals(tag)) {
            return new HelpUsTranslateBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_help_us_translate is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ReminderListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/activity_reminder_period_0".equals(tag)) {
            return new OptionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_reminder_period is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/activity_settings_snooze_0".equals(tag)) {
            return new RecyclerScreenBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings_snooze is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout ID is not in LAYOUT_IDS, because every index the table can
    // produce has its own case and each case returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
      int layoutId) {
    // Array form for layouts with several root views. For a known layout it requires a tag on the
    // first view and throws if there is none, and in every path it returns null.
    if(view != null && view.length != 0 && LAYOUT_IDS.get(layoutId) > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
