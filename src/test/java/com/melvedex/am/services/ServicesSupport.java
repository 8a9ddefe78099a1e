package com.melvedex.am.services;

import android.app.Application;
import android.widget.TextView;

import com.melvedex.am.AppTestSupport;
import com.melvedex.am.HomeActivity;

import org.robolectric.RuntimeEnvironment;



/**
 * Shared steps of the services tests: the home screen as the splash leaves it, a tile tap, and
 * master-key reads and deletes on the stand-in backend (to find and remove the rows a test made).
 */
abstract class ServicesSupport extends AppTestSupport {

    final Application app = RuntimeEnvironment.getApplication();

    /** Home screen of design Dsg001 with its tiles laid out, as after launch. */
    HomeActivity openHome() throws Exception {
        return startHome("Dsg001");
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String get(String url) throws Exception {
        return masterCall("GET", url, null);
    }
}
