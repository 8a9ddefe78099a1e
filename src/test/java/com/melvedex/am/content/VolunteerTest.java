/*
 * Exercises the volunteer widget: the detail's goal, needed, joined and percentage figures with
 * the pie chart, a refused invalid e-mail and a saved registration that updates the figures. A
 * random last name is given to each test instance and removeRegistration deletes VolunteerMembers
 * rows with it, so the seeded item starts from zero joined on each run. The test then opens the
 * widget again with a lower-case view type to check that back leaves the list.
 */
package com.melvedex.am.content;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.melvedex.am.R;
import com.melvedex.am.VolunteerWidgetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Volunteer: the detail with goal, needed, joined and the pie chart; an invalid e-mail is refused,
 * a valid registration is saved and the joined count rises.
 */
@RunWith(RobolectricTestRunner.class)
public class VolunteerTest extends ContentSupport {

    /**
     * Eight random characters make the last name unique per run and key the cleanup.
     */
    private final String lastName = "Tester" + UUID.randomUUID().toString().substring(0, 8);

    @After
    public void removeRegistration() throws Exception {
        deleteWhere("VolunteerMembers", "{\"LastName\":\"" + lastName + "\"}");
    }

    /**
     * An overload taking an activity and an id; calls with a view and a string still reach the
     * inherited text.
     */
    private static String text(VolunteerWidgetActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailChartAndRegistration() throws Exception {
        openHome("Dsg001");
        final VolunteerWidgetActivity volunteer = start(VolunteerWidgetActivity.class, tapTile("Volunteer"));
        waitFor("list", () -> list(root(volunteer)) != null);
        assertEquals(Arrays.asList("Beach cleanup", "Food bank"), rows(list(root(volunteer)), R.id.tv_list_title));

        clickRow(list(root(volunteer)), 1);
        waitFor("detail", () -> text(root(volunteer), "Food bank") != null && volunteer.findViewById(R.id.tv_goal) != null);
        // The goal line joins the goal count with the item's far-future end date.
        assertEquals("GOAL : 5 by Dec, 31, 2099", text(volunteer, R.id.tv_volunteer_detail_sub));
        // Before registering, needed equals goal (5 − 0 joined), and the percentage is needed over
        // goal: 5/5 = 100%.
        assertEquals(Arrays.asList("5", "5", "0", "100%"), Arrays.asList(text(volunteer, R.id.tv_goal),
                text(volunteer, R.id.tv_needed), text(volunteer, R.id.tv_joined), text(volunteer, R.id.tv_chart_percentage)));
        PieDataSet slices = ((PieChart) volunteer.findViewById(R.id.pie_chart_volunteer)).getData().getDataSet();
        // Slice 0 holds the joined count (0) and slice 1 the needed count (5).
        assertEquals(0f, slices.getEntryForIndex(0).getValue(), 0);
        assertEquals(5f, slices.getEntryForIndex(1).getValue(), 0);

        volunteer.findViewById(R.id.tv_add_volunteer).performClick();
        // Waits for the sign-up dialog with its e-mail field, not for any dialog.
        waitFor("form", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.et_email) != null);
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("Sign up", ((TextView) form.findViewById(R.id.tv_dialog_info_title)).getText().toString());
        ((EditText) form.findViewById(R.id.et_first_name)).setText("Ann");
        ((EditText) form.findViewById(R.id.et_last_name)).setText(lastName);
        ((EditText) form.findViewById(R.id.et_email)).setText("ann.example.org");
        ((EditText) form.findViewById(R.id.et_phone)).setText("5551234567");
        // "ann.example.org" has no "@", so the submit is refused and the form stays open.
        form.findViewById(R.id.tv_submit).performClick();
        idle();
        // The snackbar is shown in the dialog's window, so it is searched from that window's decor
        // view.
        assertTrue(snackbars(form.getWindow().getDecorView()).contains("Please enter a Valid MailID."));
        assertTrue(form.findViewById(R.id.et_email).hasFocus());

        ((EditText) form.findViewById(R.id.et_email)).setText("ann@example.org");
        form.findViewById(R.id.tv_submit).performClick();
        // Both must hold: the dialog has closed and the joined count reads 1.
        waitFor("registered", () -> !form.isShowing() && "1".equals(text(volunteer, R.id.tv_joined)));
        assertTrue(snackbars(root(volunteer)).contains("Volunteer Registered Successfully!"));
        // One joined leaves 5 − 1 = 4 needed, and 4/5 gives 80%.
        assertEquals(Arrays.asList("4", "80%"), Arrays.asList(text(volunteer, R.id.tv_needed), text(volunteer, R.id.tv_chart_percentage)));

        // Opened for the view type in other case, back still leaves the list.
        final VolunteerWidgetActivity other = start(VolunteerWidgetActivity.class,
                new Intent(tapTile("Volunteer")).putExtra("INTENT_KEY_NAVIGATE_TO", "list view"));
        waitFor("list", () -> list(root(other)) != null);
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
