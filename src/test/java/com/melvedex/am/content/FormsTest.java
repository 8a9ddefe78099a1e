/*
 * Drives the contact form built from FormFields: empty-field validation, a successful submission
 * checked through the mail messages the server received, and the privacy text. The mail check runs
 * only after the thank-you dialog shows, so the submission has completed by then.
 */
package com.melvedex.am.content;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.melvedex.am.FormsWidgetActivity;
import com.melvedex.am.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forms: the fields built from FormFields, a required field left empty, the mail sent through the
 * SMTP stand-in with the thank-you message, and the privacy text.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest extends ContentSupport {

    @Test
    public void requiredFieldsThenMailAndThanks() throws Exception {
        openHome("Dsg001");
        final FormsWidgetActivity form = start(FormsWidgetActivity.class, tapTile("Contact"));
        waitFor("form", () -> form.findViewById(R.id.btn_form_submission) != null);
        assertEquals("Contact us", ((TextView) form.findViewById(R.id.tv_form_title)).getText().toString());
        List<EditText> fields = views(form.findViewById(R.id.ll_form_main), EditText.class);
        // Seven text fields; other field kinds are checked by their shown labels on the next line.
        assertEquals(7, fields.size());
        assertTrue(text(root(form), "Subscribe") != null && text(root(form), "M") != null);

        // An empty submit stops at the first required field, the name.
        form.findViewById(R.id.btn_form_submission).performClick();
        idle();
        assertEquals("Please Enter Name", snackbars(root(form)).get(0));
        assertTrue(fields.get(0).hasFocus());
        // The refused field is both focused and given the selected-border background.
        assertEquals(R.drawable.border_et_form_select, shadowOf(fields.get(0).getBackground()).getCreatedFromResId());

        // A random name lets the mail check match this run's message among earlier ones.
        String name = "Tester " + UUID.randomUUID();
        fields.get(0).setText(name);
        fields.get(1).setText("tester@example.org");
        form.findViewById(R.id.btn_form_submission).performClick();
        // Waits for a showing dialog that has its content view, not merely any dialog.
        waitFor("thanks", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null);
        Dialog thanks = ShadowDialog.getLatestDialog();
        assertEquals("Thanks! We got your message.", ((TextView) thanks.findViewById(R.id.tv_dialog_content)).getText().toString());
        String mail = rest("GET", "/mail/messages", null);
        // Checks both the subject line and the name line of the sent message.
        assertTrue(mail.contains("Contact us : New form completed") && mail.contains("Name : " + name));

        // Dismissed so that the privacy dialog becomes the latest one.
        thanks.dismiss();
        form.findViewById(R.id.tv_form_privacy).performClick();
        assertEquals("We keep nothing.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_terms_content)).getText().toString());
    }
}
