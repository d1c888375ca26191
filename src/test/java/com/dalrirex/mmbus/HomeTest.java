package com.dalrirex.mmbus;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dalrirex.mmbus.search_result.SearchFragment;
import com.dalrirex.mmbus.utils.Session_manag;
import com.leo.simplearcloader.SimpleArcDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: choosing a trip on HomeFragment. */
public class HomeTest extends AppTestBase {
    private NewActvity activity;
    private AutoCompleteTextView from;
    private AutoCompleteTextView to;
    private TextView date;

    /** Suggestions load, the date picker and swap work, and search opens SearchFragment with the trip. */
    @Test
    public void choosesATripAndSearches() {
        open();
        assertEquals(Arrays.asList("Yangon", "Mandalay"), suggestions(from));
        chooseSource("Yangon", "Mandalay", "Naypyitaw");
        to.setText("Mandalay");
        // The picker is set to 5 December 2030; the field shows it day first and unpadded, while
        // the doj argument below carries it year first as 2030-12-5.
        pickDate(2030, 12, 5);
        assertEquals("5-12-2030", date.getText().toString());

        // Two presses of the swap button exchange the fields and then put them back, so the search
        // still goes from Yangon to Mandalay.
        activity.findViewById(R.id.interChange).performClick();
        assertEquals("Mandalay", from.getText().toString());
        assertEquals("Yangon", to.getText().toString());
        activity.findViewById(R.id.interChange).performClick();

        Bundle args = search().getArguments();
        assertEquals("Yangon", args.getString("fromCity"));
        assertEquals("Mandalay", args.getString("toCity"));
        assertEquals("2030-12-5", args.getString("doj"));
    }

    /** Search flags the first empty field with its own error: source, then destination, then date. */
    @Test
    public void emptyFieldsAreFlaggedInOrder() {
        open();
        activity.findViewById(R.id.searchBus).performClick();
        // Each press stops at the first empty field, so while the source is empty the destination
        // gets no error yet.
        assertEquals("Please enter the source", String.valueOf(from.getError()));
        assertNull(to.getError());
        from.setText("Yangon");
        activity.findViewById(R.id.searchBus).performClick();
        assertEquals("Please enter the destination", String.valueOf(to.getError()));
        to.setText("Mandalay");
        activity.findViewById(R.id.searchBus).performClick();
        assertEquals("Please select date", String.valueOf(date.getError()));
    }

    /**
     * Issue 7 slip 4: each lookup replaces the city lists, also across returns from the results. The
     * list a rebuilt view suggests is the one refetched on the previous return, hence two returns.
     */
    @Test
    public void cityListsHoldOnlyTheLatestLookup() {
        open();
        chooseSource("Yangon", "Mandalay", "Naypyitaw");
        chooseSource("Mandalay", "Bagan");
        to.setText("Bagan");
        // Two rounds of picking a date, searching and going back, each rebinding the rebuilt views
        // and waiting for the refetch that its return starts.
        for (int i = 0; i < 2; i++) {
            pickDate(2030, 12, 5);
            search();
            activity.onBackPressed();
            bindViews();
            waitForLoader();
        }
        // Typing Yangon filters the source list; had a lookup been appended instead of replacing
        // the list, Yangon would appear more than once.
        from.setText("Yangon");
        waitUntil(() -> suggestions(from).contains("Yangon"));
        assertEquals(Arrays.asList("Yangon"), suggestions(from));
    }

    /** A date picker open during a rotation closes, and the rebuilt screen's picker sets the date. */
    @Test
    public void rotationWithThePickerOpenClosesIt() {
        // The session is stored directly and the controller is kept, because openHome returns only
        // the activity and recreate needs the controller.
        new Session_manag(RuntimeEnvironment.getApplication()).SessionStore(1, "Ann", "Ann", "ann@example.com");
        ActivityController<NewActvity> controller = Robolectric.buildActivity(NewActvity.class).setup();
        controller.get().findViewById(R.id.pickDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        activity = controller.get();
        // Finding no fragment under the DatePicker tag after recreation means the open picker was
        // not restored with the activity.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DatePicker"));
        bindViews();
        pickDate(2030, 12, 5);
        assertEquals("5-12-2030", date.getText().toString());
    }

    private void open() {
        activity = openHome(1, "Ann", "ann@example.com");
        bindViews();
        waitForLoader();
    }

    private void bindViews() {
        from = activity.findViewById(R.id.autoCompleteTextView1);
        to = activity.findViewById(R.id.toCity);
        date = activity.findViewById(R.id.setDate);
    }

    private void waitForLoader() {
        // Waits until the newest dialog is the loader and has closed, meaning the city lookup has
        // answered.
        waitUntil(() -> latestDialog() instanceof SimpleArcDialog && !latestDialog().isShowing());
    }

    /** Types the source and moves focus to the destination, then waits for its suggestions. */
    private void chooseSource(String city, String... destinations) {
        // Moving focus from the source to the destination is what fills the destination list.
        // Waiting for the last expected city and then comparing the whole list makes stale or
        // extra entries fail.
        from.requestFocus();
        from.setText(city);
        to.requestFocus();
        waitUntil(() -> suggestions(to).contains(destinations[destinations.length - 1]));
        assertEquals(Arrays.asList(destinations), suggestions(to));
    }

    private void pickDate(int year, int month, int day) {
        activity.findViewById(R.id.pickDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DatePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        // DatePicker months count from zero, so December is passed as 11; the positive button then
        // delivers the date to the screen.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SearchFragment search() {
        activity.findViewById(R.id.searchBus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(SearchFragment.class, shown.getClass());
        return (SearchFragment) shown;
    }

    private static List<String> suggestions(AutoCompleteTextView view) {
        List<String> items = new ArrayList<>();
        ListAdapter adapter = view.getAdapter();
        // A view with no adapter yet gives an empty list; getCount reflects the adapter's current
        // filter, not the full lookup.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(String.valueOf(adapter.getItem(i)));
        }
        return items;
    }
}
