/*
 * Runs the app's start as a user sees it: LoadActivity against a freshly reset server, then the
 * QuotesMainActivity it starts, then the quotes page behind the first tab. A picture of each
 * screen is saved under target/screens.
 */
package com.bridaza;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bridaza.activity.quotes.QuotesMainActivity;
import com.bridaza.logic.QuotesMainLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: `mvn -B test -Dtest=StartTest` opens the app and prints each screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesTheQuotesList() throws Exception {
        Host.server();
        Activity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Host.show(load, "1-load");
        QuotesMainActivity main = Host.next(QuotesMainActivity.class);
        Host.show(main, "2-optional");
        ViewGroup tabs = main.findViewById(R.id.quotesTypeLinearLayout);
        tabs.getChildAt(0).performClick();
        View page = QuotesMainLogic.getInstance().getShowDataGroup().getQuotesDataViewBean(1).getDataView();
        // The list fills only after the replies arrive, so the test keeps pumping and waits until
        // the product name appears.
        assertTrue(Host.waitFor(() -> Host.text(page.findViewById(R.id.quotesDataListView)).contains("黄金T+D")));
        Host.show(main, "3-quotes");
    }
}
