/*
 * Walks the list widget: the list, a detail whose Custom action opens its link, mail from the
 * detail menu, a second detail whose Call action dials, and the menu's home entry. Each action is
 * checked by the intent it starts, read in turn from the activity's started-activity queue.
 */
package com.melvedex.am.content;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.melvedex.am.ListWidgetActivity;
import com.melvedex.am.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Lists: the list, the detail with price and action button (Custom opens its link, Call dials),
 * and mail from the detail menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends ContentSupport {

    @Test
    public void detailPriceActionsAndMail() throws Exception {
        openHome("Dsg001");
        final ListWidgetActivity lists = start(ListWidgetActivity.class, tapTile("Lists"));
        waitFor("list", () -> list(root(lists)) != null);
        // Seeded order of the list rows.
        assertEquals(Arrays.asList("Pizza Place", "Corner Cafe", "Noodle Bar"), rows(list(root(lists)), R.id.tv_list_title));

        clickRow(list(root(lists)), 0);
        // The detail is recognised by its action button label.
        waitFor("detail", () -> text(root(lists), "Order now") != null);
        // The leading space is part of the shown price text.
        assertEquals(" $12.50", ((TextView) lists.findViewById(R.id.tv_list_detail_price)).getText().toString());
        text(root(lists), "Order now").performClick();
        Intent link = shadowOf(lists).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1:1337/static/page.html", link.getDataString());

        lists.findViewById(R.id.iv_action_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.ll_tc).performClick();
        // The started intent wraps the send intent under EXTRA_INTENT, as a chooser does, so the
        // address is read from the inner one.
        Intent mail = shadowOf(lists).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"pizza@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Back returns to the list before the second row is opened.
        lists.onBackPressed();
        idle();
        AbsListView list = list(root(lists));
        clickRow(list, 1);
        // Both the name and the Call button are awaited, since the detail view may still show the
        // previous item's parts.
        waitFor("detail", () -> text(root(lists), "Corner Cafe") != null && text(root(lists), "Call") != null);
        text(root(lists), "Call").performClick();
        assertEquals("tel:5557654321", shadowOf(lists).getNextStartedActivity().getDataString());

        lists.findViewById(R.id.iv_action_menu).performClick();
        // The menu's home entry finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_home).performClick();
        assertTrue(lists.isFinishing());
    }
}
