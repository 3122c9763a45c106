/*
 * Checks the start-up fetch that LoadLogic performs. The first test runs it through
 * LoadInitService with edited server data and waits for the broadcast that carries flag 4 before
 * reading InitData and LoadLogic. The second calls it directly with the server stopped, where the
 * result stat must be -1.
 */
package com.bridaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bridaza.data.InitData;
import com.bridaza.logic.LoadLogic;
import com.bridaza.server.StandInServer;
import com.bridaza.service.LoadInitService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initFillsInitDataAndSignalsFlag4() throws Exception {
        // The edits are made before the service starts, and the assertions below expect these
        // values back, so the edits must reach the served response.
        JSONObject init = Host.server().data("init");
        init.put("version", 7).put("force", 1).put("is_black", 1);
        // A one-element array, so that the anonymous receiver can write the flag that the waitFor
        // lambda reads.
        int[] flag = {0};
        Host.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                flag[0] = intent.getIntExtra("flag", 0);
            }
        }, new IntentFilter("com.bridaza.BaseReceiver"));

        Host.app().startService(new Intent(Host.app(), LoadInitService.class));

        // waitFor pumps the main looper, which runs the started service and delivers the
        // broadcast; it gives up after ten seconds.
        assertTrue(Host.waitFor(() -> flag[0] == 4));
        InitData data = InitData.getInstance(Host.app());
        assertEquals(200, LoadLogic.getInstance().getInitResult().getStat());
        assertEquals(7, data.getVersion());
        assertTrue(data.getForceUpdate());
        assertTrue(data.getDownloadUrl().endsWith("/download/bridaza.apk"));
        assertEquals(1, data.getIsBlack());
        assertEquals("10657000001", data.getYDPhone());
        assertEquals("", data.LAST_DEVICE_ID);
        // There is one function item for each entry of the init "type" array.
        assertEquals(init.getJSONArray("type").length(), LoadLogic.getInstance().getFunctionItemBeans().size());
        assertEquals("sc", LoadLogic.getInstance().getFunctionItemBeans().get(1).getId());
    }

    @Test
    public void initWithTheServerDownIsStatMinusOne() throws Exception {
        Host.server();
        // The server is reset first and then stopped, so the call below finds no server.
        StandInServer.stop();
        try {
            // Called on the test thread without the service, so its result can be read right
            // after.
            LoadLogic.getInstance().init(Host.app());
            assertEquals(-1, LoadLogic.getInstance().getInitResult().getStat());
        } finally {
            // Restarted so that later tests find the server running.
            Host.server();
        }
    }
}
